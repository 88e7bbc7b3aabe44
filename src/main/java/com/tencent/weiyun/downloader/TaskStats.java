package com.tencent.weiyun.downloader;

/**
 * the statistics info of a download task.
 */
public final class TaskStats implements Cloneable {

    public String extension;
    public String etag;

    public int state = 2;// 1: running, 2: idle
    public int source = 0;
    public int mode;
    public String tempPath;
    public String savePath;

    public long totalSize;
    public long downloadedSize;
    public long elapsedMillis;
    public long waitMillis;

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

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Clears paths, etag, url, sha, timing, speed, retries and message. Keeps state, sizes, start
     * and end times, source, mode, filePath and the last error code and error.
     */
    public void reset() {
        this.tempPath = null;
        this.savePath = null;
        this.etag = null;
        this.url = null;
        this.extension = null;
        this.fileSha = null;
        this.resumeOffset = 0;
        this.lastUpdate = 0;
        this.waitMillis = 0;
        this.elapsedMillis = 0;
        this.lastSpeed = 0;
        this.retryCount = 0;
        this.message = null;
    }

    /**
     * Per the state field: 1 is running and 2 is idle. Any other value is neither.
     */
    public boolean isRunning() {
        return state == 1;
    }

    public boolean isIdle() {
        return state == 2;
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
