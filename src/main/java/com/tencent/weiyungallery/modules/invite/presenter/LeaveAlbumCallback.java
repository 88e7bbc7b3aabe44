/*
 * Turns the result of leaving a shared album into InvitePresenter calls. On failure the server's
 * errorMsg is ignored, and the text shown comes from ErrorMessages by code.
 */
package com.tencent.weiyungallery.modules.invite.presenter;

import com.tencent.weiyun.ErrorMessages;
import com.tencent.weiyun.callback.ShareAlbumLeaveCallback;

/**
 * Result of leaveAlbum's leaveShareAlbum request; success is reported as state 104.
 */
class LeaveAlbumCallback extends ShareAlbumLeaveCallback {
    final InvitePresenter presenter;

    LeaveAlbumCallback(InvitePresenter presenter) {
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
