/*
 * Made by UploadInfo.createBatch; UploadManager.addJob reads the id to build flow ids.
 */
package com.tencent.weiyun.upload;

/**
 * Files added together; each upload's flow id is the batch id and its place in the batch.
 */
public class UploadBatch {

    public final String id;

    UploadBatch(String id) {
        this.id = id;
    }
}
