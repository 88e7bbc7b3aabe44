/*
 * Receives a job's local-check result: hit, directory or space problems, and path.
 */
package com.tencent.weiyun.download.listener;

public interface LocalCheckListener {
    void onResult(long dbId, boolean hit, boolean dirUnavailable, boolean notEnoughSpace, String path);
}
