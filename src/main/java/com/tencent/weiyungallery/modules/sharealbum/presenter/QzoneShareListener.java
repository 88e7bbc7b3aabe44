/*
 * Forwards the result of a Qzone share back to MvPresenter; it mirrors QQShareListener with its
 * own completion code.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import com.tencent.component.utils.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Completion posts 12 and errors go to showError; cancel is ignored, so the UI gets no message
 * for it.
 */
class QzoneShareListener implements IUiListener {

    final MvPresenter presenter;

    QzoneShareListener(MvPresenter mPresenter) {
        this.presenter = mPresenter;
    }
    
    @Override
    public void onComplete(Object ret) {
        presenter.sendEmptyMessage(12);
    }

    @Override
    public void onError(UiError e) {
        // Only the error path is logged; completion and cancel are not.
        Logger.info("mvpresenter", "inviteQzone error    errorCode = " + e.errorCode + "  errorMsg = " + e.errorMessage);
        // The SDK's errorMessage and errorCode are shown as they arrive.
        presenter.showError(e.errorMessage, e.errorCode);
    }

    @Override
    public void onCancel() {
    }
}
