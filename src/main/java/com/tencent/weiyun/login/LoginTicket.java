/*
 * Holds one user's sign-in values in final fields that are set once and never changed.
 */
package com.tencent.weiyun.login;

/**
 * What a sign-in SDK gave for the current user; the server checks it with each request.
 */
public final class LoginTicket {

    /** LoginManager.TYPE_QQ or TYPE_WECHAT. */
    public final int loginType;
    public final String openId;
    public final String openKey;
    public final String accessToken;
    public final String refreshToken;

    /**
     * Only code in the login package can build a ticket; a QQ ticket built by QQLoginListener has
     * a null refreshToken.
     */
    LoginTicket(int loginType, String openId, String openKey, String accessToken, String refreshToken) {
        this.loginType = loginType;
        this.openId = openId;
        this.openKey = openKey;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }
}
