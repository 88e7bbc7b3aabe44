/*
 * Holds transfer counters and the text of the last error.
 */
package com.tencent.weiyun.data;

/**
 * Transfer statistics
 */
public class TransferStats {
    public int pendingCount;
    public int uploadedCount;
    public int downloadedCount;
    public int failedCount;
    public int retryCount;
    public String lastError;
}
