package com.tencent.weiyungallery.modules.sharealbum.presenter;

import com.tencent.component.utils.Logger;
import com.tencent.tauth.b;
import com.tencent.tauth.d;

/**
 * Reports QQ invite results: completion posts 11, errors go to showError, and cancel is only
 * logged.
 */
class QQInviteListener implements b {

    final MvPresenter presenter;

    QQInviteListener(MvPresenter mPresenter) {
        this.presenter = mPresenter;
    }
    
    @Override
    public void onComplete(Object ret) {
        presenter.sendEmptyMessage(11);
        Logger.info("mvpresenter", "inviteQQ complete" + ret.toString());
    }

    @Override
    public void onError(d e) {
        Logger.info("mvpresenter", "inviteQQ error    errorCode = " + e.a + "  errorMsg = " + e.b);
        presenter.showError(e.b, e.a);
    }

    @Override
    public void onCancel() {
        Logger.info("mvpresenter", "inviteQQ cancle");
    }
}
