package com.tencent.weiyungallery.modules.sharealbum.presenter;

import com.tencent.component.utils.Logger;
import com.tencent.tauth.b;
import com.tencent.tauth.d;

/**
 * Completion posts 12 and errors go to showError; cancel is ignored, so the UI gets no message
 * for it.
 */
class QzoneInviteListener implements b {

    final MvPresenter presenter;

    QzoneInviteListener(MvPresenter mPresenter) {
        this.presenter = mPresenter;
    }
    
    @Override
    public void onComplete(Object ret) {
        presenter.sendEmptyMessage(12);
    }

    @Override
    public void onError(d e) {
        Logger.info("mvpresenter", "inviteQzone error    errorCode = " + e.a + "  errorMsg = " + e.b);
        presenter.showError(e.b, e.a);
    }

    @Override
    public void onCancel() {
    }
}
