/*
 * Plain data that the manager writes under the owning task's lock and hands to listeners as
 * copies. copy is a shallow clone, which gives a separate copy because every field is a primitive
 * or a String.
 */
package com.tencent.weiyun.upload;

/**
 * What an upload job has reached. States: 1 waiting, 3 uploading, 4 suspended (cancelled, or
 * waiting for an allowed network), 5 done, 6 failed.
 */
public class UploadStatus implements Cloneable {

    public int state;
    /** Percent of the bytes sent. */
    public int progress;
    /**
     * currentSize counts the bytes sent; totalSize is the local file's size until registration and
     * the sent file's size after it.
     */
    public long currentSize;
    public long totalSize;
    /** The file's id on the server, once it is registered. */
    public String fileId;
    /** Set on the notice that first carries fileId. */
    public boolean updated;
    public String localPath;
    public String mimeType;
    public int errorCode;
    public String errorMsg;

    public UploadStatus copy() {
        try {
            return (UploadStatus) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
