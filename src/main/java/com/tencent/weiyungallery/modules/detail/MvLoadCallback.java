/*
 * Handles the detail answer for an MV in the image preview. Only the MvData argument is read; the
 * shuoshuo data and file are ignored. The resulting item reaches the presenter's handler so the
 * preview can redraw. Errors go to showError.
 */
package com.tencent.weiyungallery.modules.detail;

import android.os.Message;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumItemDetailCallback;
import com.tencent.weiyun.data.MvData;
import com.tencent.weiyun.data.ShuoShuoData;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;

/**
 * Replaces each list entry equal to the loaded MvItem with it, then sends message 6.
 */
class MvLoadCallback extends ShareAlbumItemDetailCallback {
    private final ImagePreviewPresenter presenter;

    MvLoadCallback(ImagePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(int fileopId, MvData album, ShuoShuoData item, WeiyunFile file) {
        // One instance is built before the loop, so the same object fills every matching slot and
        // rides in the message.
        MvItem mvItem = MvItem.fromMvData(album);
        for (int i = 0; i < this.presenter.photoList.size(); i++) {
            // Replacement depends on PhotoItem.equals, and message 6 is sent even if nothing
            // matched.
            if (this.presenter.photoList.get(i).equals(mvItem)) {
                this.presenter.photoList.set(i, mvItem);
            }
        }
        // Message.obtain takes a message from the pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = 6;
        msg.obj = mvItem;
        this.presenter.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(int errcode) {
        // The error text comes from the shared code-to-message table.
        String msg = ErrorMessages.getInstance().messages.get(errcode);
        this.presenter.showError(msg, errcode);
    }
}
