/*
 * Callbacks that report how a login attempt through LoginManager ended.
 */
package com.tencent.weiyun.login;

/**
 * Outcome of a login.
 */
public interface LoginListener {

    void onLoginSuccess();

    void onLoginFailed(int errorCode, String errorMessage);

    void onLoginCancel();
}
