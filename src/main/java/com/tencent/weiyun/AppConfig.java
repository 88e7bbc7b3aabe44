/*
 * Holds the host app's ids and names, which the SDK reads after AccountManager.init. All fields
 * are final except the video limits, which init fills in from HostCallback.
 */
package com.tencent.weiyun;

/**
 * The host app's identity, handed to AccountManager.init. Only the values the SDK reads are kept.
 */
public final class AppConfig {

    /** App id of the network service. */
    public final int appId;
    public final String qqAppId;
    public final String wxAppId;
    /** The host app's name, used to tag uploaded logs. */
    public final String cloudTag;
    public final String versionName;
    public final String channelName;

    /** Set by AccountManager.init from the host callback. */
    VideoCompressConfig videoCompressConfig;

    public AppConfig(String qua, int appId, int reportAppId, String qqAppId, String qqAppKey,
                     String wxAppId, String wxAppSecret, String appName, String versionName,
                     int build, String channelName) {
        this.appId = appId;
        this.qqAppId = qqAppId;
        this.wxAppId = wxAppId;
        // appName is kept under the name cloudTag; the other kept values keep their own names.
        this.cloudTag = appName;
        this.versionName = versionName;
        this.channelName = channelName;
    }

    /**
     * Null when the host gives none; callers then use their own limits.
     */
    public VideoCompressConfig getVideoCompressConfig() {
        // Also null when read before init has run.
        return videoCompressConfig;
    }
}
