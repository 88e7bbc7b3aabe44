/*
 * Receives task progress keyed by request id; ProgressMonitor calls it and CompressManager
 * implements it.
 */
package com.tencent.weiyun.compressor;

public interface TaskObserver {
    void onProgress(long requestKey, long totalSize, float progress);
}
