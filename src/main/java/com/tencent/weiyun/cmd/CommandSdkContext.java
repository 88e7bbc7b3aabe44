/*
 * Answers the native layer's questions about storage, device, screen, network and the logged-in
 * account, and sends the native layer's requests over WNS. Device values come from the manager's
 * context. Login values are read from LoginManager on every call, so they follow the current
 * ticket. Responses come back through TransferResultListener, which calls recvResponse on this
 * context.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.WeiyunSDKContext;
import com.tencent.weiyun.login.LoginManager;
import com.tencent.weiyun.login.LoginTicket;
import com.tencent.weiyun.utils.NetworkUtils;
import com.tencent.weiyun.utils.UIHelper;
import com.tencent.weiyun.utils.WeiyunUtils;

import ralraro.log.AppLogger;

public class CommandSdkContext extends WeiyunSDKContext {

    final CommandManager manager;

    public CommandSdkContext(final CommandManager manager) {
        this.manager = manager;
    }

    @Override
    public String getCachePath() {
        return manager.context.getFilesDir().toString();
    }

    @Override
    public String getDeviceId() {
        return WeiyunUtils.getDeviceId(manager.context);
    }

    @Override
    public String getDeviceInfo() {
        return "";
    }

    @Override
    public long[] getScreenSize() {
        // The array holds the width first, then the height.
        return new long[]{UIHelper.getScreenWidth(manager.context),
                UIHelper.getScreenHeight(manager.context)};
    }

    @Override
    public String getWifiBssid() {
        String bssid = NetworkUtils.getBssid(manager.context);
        return bssid == null ? "" : bssid;
    }

    @Override
    public int getNetworkType() {
        // Sends the enum ordinal, so reordering that enum changes the numbers the native layer
        // receives.
        return NetworkUtils.getNetworkType(manager.context).ordinal();
    }

    @Override
    public long getUin() {
        long uid = LoginManager.getInstance().getUidLong();
        // A uid of 0 falls back to the base class value instead of being sent.
        return uid == 0 ? super.getUin() : uid;
    }

    @Override
    public int getLoginType() {
        LoginTicket loginTicket = LoginManager.getInstance().getToken();
        // Each login getter returns 0 or an empty string when there is no ticket, never null.
        return loginTicket == null ? 0 : loginTicket.loginType;
    }

    @Override
    public String getOpenID() {
        LoginTicket loginTicket = LoginManager.getInstance().getToken();
        return loginTicket == null ? "" : loginTicket.openId;
    }

    @Override
    public String getOpenKey() {
        LoginTicket loginTicket = LoginManager.getInstance().getToken();
        return loginTicket == null ? "" : loginTicket.openKey;
    }

    @Override
    public String getAccessToken() {
        LoginTicket loginTicket = LoginManager.getInstance().getToken();
        return loginTicket == null ? "" : loginTicket.accessToken;
    }

    @Override
    public String getRefreshToken() {
        LoginTicket loginTicket = LoginManager.getInstance().getToken();
        return loginTicket == null ? "" : loginTicket.refreshToken;
    }

    @Override
    public void sendRequest(final String url, final byte[] data, final long requestTime, final int requestId) {
        AppLogger.info("CommandManager", "send request");
        // requestTime and requestId travel with the listener so the response goes back to the
        // native layer with the same values. getWnsService returns null until
        // WnsClientProxy.initWns has run.
        WnsClientProxy.getInstance().getWnsService().transfer(url, 60000, data, new TransferResultListener(this, requestTime, requestId));
        AppLogger.info("CommandManager", "send request " + url);
    }

}
