package com.tencent.weiyungallery.modules.invite.presenter;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumLeaveCallback;

/**
 * Result of refreshInvite's leaveShareAlbum request; success is reported as state 104.
 */
class RefreshInviteCallback extends ShareAlbumLeaveCallback {
    final InvitePresenter presenter;

    RefreshInviteCallback(InvitePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess() {
        presenter.sendEmptyMessage(104);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        String error = ErrorMessages.getInstance().messages.get(errorCode);
        presenter.showError(error, errorCode);
    }
}
