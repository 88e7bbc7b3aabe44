package com.tencent.weiyungallery.modules.invite.presenter;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumDeleteCallback;

/**
 * Result of createInvite's deleteShareAlbum request; success is reported as state 102.
 */
class CreateInviteCallback extends ShareAlbumDeleteCallback {
    final InvitePresenter presenter;

    CreateInviteCallback(InvitePresenter presenter) {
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
