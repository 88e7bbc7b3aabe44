/*
 * Owns the process's WNS service and keeps it in step with app status. initWns creates and
 * configures the service once from the app config, then registers for statuses 1 and 6 and applies
 * the debug server choice. The other methods dereference the service, which stays null until
 * initWns has run. Status 1 re-applies the server choice and status 6 switches the background
 * state.
 */
package com.tencent.weiyun.cmd;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.AppConfig;
import com.tencent.weiyun.StatusListener;
import com.tencent.weiyun.WeiyunLiteStatus;
import com.tencent.weiyun.downloader.utils.LazySingleton;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.data.Client;

import ralraro.host.WnsServiceImpl;
import ralraro.log.AppLogger;

public final class WnsClientProxy implements StatusListener {

    private static LazySingleton<WnsClientProxy, Void> FACTORY = new WnsClientProxyFactory();

    /**
     * Null until initWns runs, and assigned at most once.
     */
    private WnsService wnsService;

    WnsClientProxy() {
        // Do nothing
    }

    public static WnsClientProxy getInstance() {
        return FACTORY.get(null);
    }

    public WnsService getWnsService() {
        return wnsService;
    }

    /**
     * Only service creation is guarded by the null check; listener registration and server
     * selection repeat on every call.
     */
    public synchronized void initWns() {
        if (wnsService == null) {
            AppConfig appConfig = AccountManager.getInstance().getConfig();
            Client wnsConfig = new Client()
                    .setAppId(appConfig.appId).setVersion(appConfig.versionName).setChannel(appConfig.channelName);
            wnsService = WnsServiceImpl.getInstance();
            wnsService.init(AccountManager.getInstance().getContext(), wnsConfig);
            AppLogger.info("WnsClientProxy", "initWns => wnsAppid : " + appConfig.appId + " channelName : " + appConfig.channelName + " versionName : " + appConfig.versionName);
        }
        WeiyunLiteStatus.getInstance().addListener(1, this);
        WeiyunLiteStatus.getInstance().addListener(6, this);
        selectServerIp();
    }

    private void selectServerIp() {
        String serverAddress = null;
        // Server types 2, 3 and 4 each pick a fixed host; any other type passes null, and port 80
        // is used in every case.
        switch (WeiyunLiteStatus.getInstance().getWnsServerType()) {
            case 2:
                serverAddress = "203.0.113.1";
                break;
            case 3:
                serverAddress = "203.0.113.2";
                break;
            case 4:
                serverAddress = "203.0.113.3";
                break;
            default:
                break;
        }
        wnsService.setDebugServer(serverAddress, 80);
    }

    public void disconnectWns() {
        wnsService.stopService();
    }

    public void reportLogin() {
        // The tag ends with the current time in milliseconds, read separately from the timestamp
        // argument, so the two values can differ slightly.
        wnsService.reportLog("WeiyunLite_cloud_" + AccountManager.getInstance().getConfig().cloudTag + "_" + System.currentTimeMillis(), System.currentTimeMillis(), null);
    }

    @Override
    public void onStatusChanged(int status, int newStatus, int reason) {
        switch (status) {
            case 1:
                selectServerIp();
                break;
            case 6:
                // The background flag is true only when reason is 0; reason 1, for example, sets
                // it false.
                wnsService.setBackgroundState(reason == 0);
                break;
            default:
                break;
        }
    }

}
