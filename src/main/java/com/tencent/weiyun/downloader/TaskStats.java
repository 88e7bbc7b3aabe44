package com.tencent.weiyun.downloader;

/**
 * the statistics info of a download task.
 */
public final class TaskStats implements Cloneable {

    public String extension;
    public String etag;

    public int resultCode = 2;// 1: success, 2: failed, 3: in progress, 4: cancelled
    public int errorCode = 0;
    public int mode;
    public String tmpPath;
    public String savePath;

    public long totalSize;
    public long downloadedSize;
    public long elapsedMillis;
    public long waitTime;

    public long startTime;
    public long resumeOffset;
    public long lastUpdate;
    public long endTime;
    public long lastSpeed;

    public int retryCount;
    /**
     * -1 until an error code is recorded.
     */
    public int lastErrorCode = -1;
    public Throwable error = null;
    public String message;

    public String fileSha;
    public String url;
    public String filePath;

    public int hash;
    public String strategyDesc;
    public long strategyTime;
    public int concurrentCount;
    public String host;
    public String hostIp;
    public String hostPort;
    public String clientIp;
    public String dns;
    public String apn;
    public long dnsTime;
    public long connectTime;
    public long sendTime;
    public long receiveTime;
    public long totalTime;
    public int redirectCount;

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Clears paths, etag, url, sha, timing, speed, retries and message. Keeps resultCode, sizes,
     * start and end times, errorCode, mode, filePath and the last error code and error.
     */
    public void reset() {
        this.tmpPath = null;
        this.savePath = null;
        this.etag = null;
        this.url = null;
        this.extension = null;
        this.fileSha = null;
        this.resumeOffset = 0;
        this.lastUpdate = 0;
        this.waitTime = 0;
        this.elapsedMillis = 0;
        this.lastSpeed = 0;
        this.retryCount = 0;
        this.message = null;
    }

    /**
     * Per resultCode: 1 is success and 2 is failure. Any other value is neither.
     */
    public boolean isSuccess() {
        return resultCode == 1;
    }

    public boolean isFailure() {
        return resultCode == 2;
    }

    /**
     * Shallow copy through Object.clone: the error Throwable is shared with the original.
     */
    public TaskStats copy() {
        TaskStats builder = null;
        try {
            builder = (TaskStats) super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        return builder;
    }
}
