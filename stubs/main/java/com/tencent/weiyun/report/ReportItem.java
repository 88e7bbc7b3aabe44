// Stand-in for the cloud SDK's report record: one transfer of a user, with its timings in milliseconds.
package com.tencent.weiyun.report;

public final class ReportItem {

    public final String uin;
    public final int type;

    public int networkType;
    public int userLevel;
    public String url;
    public String domain;
    public String ips;
    public String serverIp;
    public String clientIp;
    public int responseCode;
    public int errorCode;
    public int retryCount;
    public int redirectCount;
    public int concurrentCount;
    public String strategyInfo;
    public String stackTrace;
    public String details;

    public String requestKey;
    public String fileName;
    public String filePath;
    public long fileSize;
    public int fileType;
    public String sha;
    /** In KB per second. */
    public long speed;

    public long startTime;
    public long endTime;
    public long waitTime;
    public long dnsTime;
    public long connectTime;
    public long sendTime;
    public long receiveTime;
    public long totalTime;

    public ReportItem(String uin, int type) {
        this.uin = uin;
        this.type = type;
    }
}
