/*
 * Writes upload progress to the log under one tag, picking a message from the numeric state code
 * of an UploadStatus; a second method logs a flow id with its job key.
 */
package com.tencent.weiyungallery.utils;

import com.tencent.weiyun.upload.UploadStatus;

public class UploadUtil {
    public static void logUploadState(long key, UploadStatus state) {
        // state must not be null, since its field is read at once. Only state 0 includes the job
        // key; state 3 adds the current and total sizes, and state 6 adds the error code and
        // message.
        switch (state.state) {
            case 0:
                Logger.logInfo("gallery_upload_tag", "uploadState init , start upload , jobkey = " + key);
                break;
            case 1:
                Logger.logInfo("gallery_upload_tag", "uploadState waiting ... ");
                break;
            case 3:
                Logger.logInfo("gallery_upload_tag", "uploadState uploading => currentSize is " + state.currentSize + " totalSize is " + state.totalSize);
                break;
            case 4:
                Logger.logInfo("gallery_upload_tag", "uploadState suspend ....");
                break;
            case 5:
                Logger.logInfo("gallery_upload_tag", "uploadState success o(∩_∩)o ");
                break;
            case 6:
                Logger.logInfo("gallery_upload_tag", "uploadState failed => errorCode : " + state.errorCode + " errorMsg : " + state.errorMsg);
                break;
            // Any other code, including 2, is logged as unknown together with the raw number.
            default:
                Logger.logInfo("gallery_upload_tag", "uploadState unknown :" + state.state);
        }
    }

    public static void logFlowId(String flowId, long jobKey) {
        Logger.logInfo("gallery_upload_tag", "flowid : " + flowId + " jobkey " + jobKey);
    }
}
