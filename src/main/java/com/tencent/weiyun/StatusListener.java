/*
 * Receives the status changes that WeiyunLiteStatus.setStatus dispatches.
 */
package com.tencent.weiyun;

/**
 * Told of status changes it registered for with WeiyunLiteStatus.addListener. Types: 1 server
 * environment, 2 upload server, 3 transfer mode, 4 login, 5 network, 6 foreground. The value is
 * the new one; for login 0 is logged in and 1 logged out, for foreground 1 is foreground and 0
 * background. errorCode is 0 unless the change comes from a failure.
 */
public interface StatusListener {

    /**
     * setForeground(false) reaches type-6 listeners as onStatusChanged(6, 0, 0);
     * setWnsServerType(3, true) reaches type 1 as onStatusChanged(1, 0, 3).
     */
    void onStatusChanged(int type, int errorCode, int value);
}
