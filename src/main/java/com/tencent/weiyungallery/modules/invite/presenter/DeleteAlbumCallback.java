/*
 * Turns the result of deleting a shared album into InvitePresenter calls. The server's own
 * errorMsg is dropped in favour of the ErrorMessages text looked up by code.
 */
package com.tencent.weiyungallery.modules.invite.presenter;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumDeleteCallback;

/**
 * Result of deleteAlbum's deleteShareAlbum request; success is reported as state 102.
 */
class DeleteAlbumCallback extends ShareAlbumDeleteCallback {
    final InvitePresenter presenter;

    DeleteAlbumCallback(InvitePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess() {
        presenter.sendEmptyMessage(102);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        String error = ErrorMessages.getInstance().messages.get(errorCode);
        presenter.showError(error, errorCode);
    }
}
