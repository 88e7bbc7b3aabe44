/*
 * Applies a fetched photo detail. It builds a PhotoItem from the returned file, swaps it into
 * every equal entry of the presenter's list and sends message 6 with it to the handler. On failure
 * it shows the error text for the code.
 */
package com.tencent.weiyungallery.modules.detail;

import android.os.Message;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumItemDetailCallback;
import com.tencent.weiyun.data.MvData;
import com.tencent.weiyun.data.ShuoShuoData;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

class PhotoLoadCallback extends ShareAlbumItemDetailCallback {
    private final ImagePreviewPresenter presenter;

    PhotoLoadCallback(ImagePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(int fileopId, MvData album, ShuoShuoData item, WeiyunFile file) {
        PhotoItem photoItem = PhotoItem.fromCloudFile(file);
        for (int i = 0; i < this.presenter.photoList.size(); i++) {
            // Replacement depends on PhotoItem.equals, and the loop does not stop at the first
            // match, so all equal entries are replaced.
            if (this.presenter.photoList.get(i).equals(photoItem)) {
                this.presenter.photoList.set(i, photoItem);
            }
        }
        Message msg = Message.obtain();
        msg.what = 6;
        msg.obj = photoItem;
        this.presenter.handler.sendMessage(msg);
    }

    @Override
    public void onFailure(int errcode) {
        String msg = ErrorMessages.getInstance().messages.get(errcode);
        this.presenter.showError(msg, errcode);
    }
}
