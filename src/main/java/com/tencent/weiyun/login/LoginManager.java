/*
 * Holds the logged-in user as a ticket in memory and keeps the same fields in the "weiyun_login"
 * preferences, so that a later start can log in again with autoLogin. Every path that logs in ends
 * in onLogin. onLogin saves the ticket, reports status, fetches the user's info in the background
 * and tells the listener; failures go through onLoginFailed. AccountManager's context must be
 * available before any call that reads the preferences.
 */
package com.tencent.weiyun.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tauth.Tencent;
import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.WeiyunLiteStatus;
import com.tencent.weiyun.callback.ResultCallback;
import com.tencent.weiyun.cmd.CommandManager;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyun.utils.NetworkUtils;

/**
 * The current user: QQ login, login again from the ticket saved at the last login, logout. Each
 * change is reported as status type 4 (value 0 logged in, 1 logged out).
 */
public final class LoginManager {

    /**
     * Stored as "login_type"; a saved ticket without that field is read back as QQ.
     */
    static final int TYPE_QQ = 1;
    static final int TYPE_WECHAT = 2;

    private static final LoginManager INSTANCE = new LoginManager();

    private volatile LoginTicket ticket;
    private volatile UserInfo userInfo;
    private long loginTime;

    LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void loginQQ(Activity activity, LoginListener listener) {
        // The QQ SDK answers through QQLoginListener, which receives this manager and the caller's
        // listener.
        Tencent.createInstance(AccountManager.getInstance().getConfig().qqAppId, activity)
                .login(activity, "all", new QQLoginListener(this, listener));
    }

    public boolean canAutoLogin() {
        // Only the presence of the open id is checked, not the other saved fields.
        return prefs().contains("open_id");
    }

    /**
     * Logs in with the saved ticket; without one it fails with -2.
     */
    public void autoLogin(LoginListener listener) {
        SharedPreferences prefs = prefs();
        if (!prefs.contains("open_id")) {
            onLoginFailed(-2, "No saved login", listener);
            return;
        }
        // The ticket is rebuilt from the saved fields and goes through onLogin as a fresh login,
        // which updates loginTime and saves the ticket again.
        onLogin(new LoginTicket(prefs.getInt("login_type", TYPE_QQ), prefs.getString("open_id", null),
                prefs.getString("open_key", null), prefs.getString("access_token", null),
                prefs.getString("refresh_token", null)), listener);
    }

    /**
     * For the network coming back: reports the network (status type 5) and, when nobody is
     * logged in but a ticket is saved, logs in with it.
     */
    public void refresh(LoginListener listener) {
        Context context = AccountManager.getInstance().getContext();
        // The value is the ordinal of the NetworkUtils network type.
        WeiyunLiteStatus.getInstance().setStatus(5, 0, NetworkUtils.getNetworkType(context).ordinal());
        if (!isLoggedIn() && canAutoLogin()) {
            autoLogin(listener);
        }
    }

    public void logout() {
        ticket = null;
        userInfo = null;
        loginTime = 0;
        // clear removes every saved field, so canAutoLogin is false afterwards.
        prefs().edit().clear().apply();
        WeiyunLiteStatus.getInstance().setStatus(4, 0, 1);
    }

    void onLogin(LoginTicket loginTicket, LoginListener listener) {
        ticket = loginTicket;
        loginTime = System.currentTimeMillis();
        // apply writes the preferences in the background; the ticket in memory is already set, so
        // isLoggedIn is true before the write ends.
        prefs().edit().putInt("login_type", loginTicket.loginType).putString("open_id", loginTicket.openId)
                .putString("open_key", loginTicket.openKey).putString("access_token", loginTicket.accessToken)
                .putString("refresh_token", loginTicket.refreshToken).apply();
        WeiyunLiteStatus.getInstance().setStatus(4, 0, 0);
        // The user's name and avatar, which the screens read through getUserInfo, come from the server.
        CommandManager.getInstance().postFetchShareAlbumUserInfo(new ResultCallback() {
            @Override
            public void onSuccess(UserInfo info) {
                // Until this runs, getUserInfo returns null and getLevel returns 0.
                userInfo = info;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
        if (listener != null) {
            listener.onLoginSuccess();
        }
    }

    void onLoginFailed(int errorCode, String errorMessage, LoginListener listener) {
        // The status value tells whether someone is still logged in: a failed login while an
        // earlier one still stands reports 0, otherwise 1.
        WeiyunLiteStatus.getInstance().setStatus(4, errorCode, isLoggedIn() ? 0 : 1);
        if (listener != null) {
            listener.onLoginFailed(errorCode, errorMessage);
        }
    }

    public boolean isLoggedIn() {
        return ticket != null;
    }

    /**
     * Null when nobody is logged in.
     */
    public LoginTicket getToken() {
        return ticket;
    }

    /**
     * The user's id (the open id of the login); null when nobody is logged in.
     */
    public String getUid() {
        LoginTicket t = ticket;
        return t == null ? null : t.openId;
    }

    /**
     * The user's id as a number; 0 when nobody is logged in.
     */
    public long getUidLong() {
        String uid = getUid();
        // Parses the open id as a decimal number.
        return uid == null ? 0 : Long.parseLong(uid);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * The user's VIP level; 0 when not known.
     */
    public int getLevel() {
        UserInfo info = userInfo;
        return info == null ? 0 : info.vipLevel;
    }

    /**
     * Milliseconds since 1970 of the last login; 0 when logged out.
     */
    public long getLoginTime() {
        return loginTime;
    }

    /**
     * True when the user logged in with WeChat.
     */
    public boolean isFeatureEnabled() {
        LoginTicket t = ticket;
        // False when logged out or when logged in through QQ.
        return t != null && t.loginType == TYPE_WECHAT;
    }

    private SharedPreferences prefs() {
        return AccountManager.getInstance().getContext().getSharedPreferences("weiyun_login", Context.MODE_PRIVATE);
    }
}
