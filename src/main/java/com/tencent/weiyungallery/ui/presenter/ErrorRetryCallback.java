package com.tencent.weiyungallery.ui.presenter;

import android.content.Context;

import com.tencent.weiyun.login.LoginListener;
import com.tencent.weiyungallery.WeiyunGalleryApplication;

/**
 * Listener for a relogin started by BasePresenter.showError. Only a failed login has any effect
 * here.
 */
class ErrorRetryCallback implements LoginListener {
    final BasePresenter presenter;

    ErrorRetryCallback(BasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginSuccess() {
    }

    @Override
    public void onLoginFailed(int errcode, String msg) {
        // Called with a null Context; success and cancel leave the current screen unchanged.
        WeiyunGalleryApplication.getInstance().jumpToRootActivity((Context) null);
    }

    @Override
    public void onLoginCancel() {
    }
}
