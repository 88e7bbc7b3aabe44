package com.tencent.weiyun;

/**
 * What the SDK asks of the host app, handed to AccountManager.init.
 */
public interface HostCallback {

    /**
     * The server no longer accepts the current login.
     */
    void onSessionExpired();

    String getGuid();

    int getAppFlags();

    VideoCompressConfig getCompressConfig();
}
