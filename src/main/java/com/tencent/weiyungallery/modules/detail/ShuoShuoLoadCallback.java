/*
 * Handles the detail answer for a text post in the image preview. Only the ShuoShuoData argument
 * is used; the MV data and file are ignored. The list and handler are read straight from the
 * presenter's fields. The new item is sent so the preview can redraw.
 */
package com.tencent.weiyungallery.modules.detail;

import android.os.Message;
import android.util.Log;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumItemDetailCallback;
import com.tencent.weiyun.data.MvData;
import com.tencent.weiyun.data.ShuoShuoData;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.modules.sharealbum.bean.ShuoShuoItem;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

/**
 * Replaces entries equal to the loaded ShuoShuoItem, then sends message 6.
 */
class ShuoShuoLoadCallback extends ShareAlbumItemDetailCallback {
    private final ImagePreviewPresenter presenter;

    ShuoShuoLoadCallback(ImagePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(int fileopId, MvData album, ShuoShuoData shuoShuoData, WeiyunFile file) {
        // Built once before the loop, so the same instance goes into every matching slot and into
        // the message.
        ShuoShuoItem shuoshuoItem = ShuoShuoItem.fromShuoShuoData(shuoShuoData);
        for (int i = 0; i < this.presenter.photoList.size(); i++) {
            PhotoItem photoItem = this.presenter.photoList.get(i);
            // Every equal entry is replaced, not only the first one.
            if (photoItem.equals(shuoshuoItem)) {
                // Logs the file ids of the old and new entry under the tag "fycrash" each time a
                // slot is replaced.
                Log.i("fycrash","photoItem : " + photoItem.getFileId() + "   shuoshuoItem : " + shuoshuoItem.getFileId());
                this.presenter.photoList.set(i, shuoshuoItem);
            }
        }
        Message msg = Message.obtain();
        msg.what = 6;
        msg.obj = shuoshuoItem;
        this.presenter.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(int errcode) {
        // Failures are shown with text looked up by error code.
        String msg = ErrorMessages.getInstance().messages.get(errcode);
        this.presenter.showError(msg, errcode);
    }
}
