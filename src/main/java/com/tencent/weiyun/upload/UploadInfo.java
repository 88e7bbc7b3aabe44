package com.tencent.weiyun.upload;

/**
 * A file to upload, as the media compressor reads it.
 */
public class UploadInfo {

    public String filePath;
    public String mimeType;
    public long fileSize;
    public int width;
    public int height;
    /** In milliseconds. */
    public long duration;
}
