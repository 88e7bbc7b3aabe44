/*
 * Declares what the host app supplies: a guid, app flags and video limits, and handlers for an
 * expired session and for server pushes.
 */
package com.tencent.weiyun;

import com.tencent.weiyun.cmd.PushMessage;

import java.util.List;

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

    /**
     * AccountManager.init calls this once and stores the result in AppConfig, so a null here
     * becomes getVideoCompressConfig's null.
     */
    VideoCompressConfig getCompressConfig();

    /**
     * News from the server for the user.
     */
    void onPushMessages(List<PushMessage> msgs);
}
