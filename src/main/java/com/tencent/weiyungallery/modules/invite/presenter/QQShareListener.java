/*
 * Relays the result of the QQ SDK share: completion sends message 105, an error shows the SDK's
 * message and code, and a cancel is only logged.
 */
package com.tencent.weiyungallery.modules.invite.presenter;

import com.tencent.component.utils.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QQShareListener implements IUiListener {
    final InvitePresenter presenter;

    QQShareListener(InvitePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete(Object response) {
        presenter.sendEmptyMessage(105);
        Logger.info("InvitePresenter", "inviteQQ complete" + response.toString());
    }

    @Override
    public void onError(UiError error) {
        Logger.info("InvitePresenter", "inviteQQ error    errorCode = " + error.errorCode + "  errorMsg = " + error.errorMessage);
        presenter.showError(error.errorMessage, error.errorCode);
    }

    @Override
    public void onCancel() {
        // A cancel sends no message, so the screen is not notified.
        Logger.info("InvitePresenter", "inviteQQ cancle");
    }

}
