/*
 * Forwards the result of a QQ share back to the MvPresenter it was built with, logging each
 * outcome.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import com.tencent.component.utils.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Reports QQ share results: completion posts 11, errors go to showError, and cancel is only
 * logged.
 */
class QQShareListener implements IUiListener {

    final MvPresenter presenter;

    QQShareListener(MvPresenter mPresenter) {
        this.presenter = mPresenter;
    }
    
    @Override
    public void onComplete(Object ret) {
        presenter.sendEmptyMessage(11);
        Logger.info("mvpresenter", "inviteQQ complete" + ret.toString());
    }

    @Override
    public void onError(UiError e) {
        Logger.info("mvpresenter", "inviteQQ error    errorCode = " + e.errorCode + "  errorMsg = " + e.errorMessage);
        // Unlike the album callbacks, the text shown is the SDK's own errorMessage, not a lookup
        // in ErrorMessages.
        presenter.showError(e.errorMessage, e.errorCode);
    }

    @Override
    public void onCancel() {
        Logger.info("mvpresenter", "inviteQQ cancle");
    }
}
