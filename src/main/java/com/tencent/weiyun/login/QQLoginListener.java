/*
 * Passes the three outcomes of the QQ sign-in SDK into the login flow: a success or an error goes
 * through LoginManager along with the app's listener, and a cancel goes straight to that listener.
 */
package com.tencent.weiyun.login;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Turns the QQ sign-in answer into a login; the open key of a QQ login is its access token.
 */
final class QQLoginListener implements IUiListener {

    final LoginManager manager;
    final LoginListener listener;

    QQLoginListener(LoginManager manager, LoginListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onComplete(Object response) {
        // Any response that is not a JSONObject throws here; for a missing key, optString gives an
        // empty string rather than null.
        JSONObject json = (JSONObject) response;
        String accessToken = json.optString("access_token");
        manager.onLogin(new LoginTicket(LoginManager.TYPE_QQ, json.optString("openid"), accessToken,
                accessToken, null), listener);
    }

    @Override
    public void onError(UiError error) {
        manager.onLoginFailed(error.errorCode, error.errorMessage, listener);
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onLoginCancel();
        }
    }
}
