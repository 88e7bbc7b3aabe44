package com.tencent.weiyun.upload;

/**
 * One upload job: its id and the file it uploads.
 */
public class UploadTask {

    private final long id;
    private final UploadInfo info;

    public UploadTask(long id, UploadInfo info) {
        this.id = id;
        this.info = info;
    }

    public long getId() {
        return id;
    }

    public UploadInfo getInfo() {
        return info;
    }
}
