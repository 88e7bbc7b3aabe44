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

    // What the command channel sends when it registers the upload, and the address it gets back.
    public int cmdType;
    public String localPath;
    public String fileName;
    public String remoteDir;
    public byte[] sha1;
    public String md5;
    public long sliceSize;
    public int fileType;
    public int fileFlags;
    public String fileId;
    public String uploadKey;
    public String uploadSession;
    public int uploadMode;
    public int uploadFlags;
    public String cosUploadInfo;
}
