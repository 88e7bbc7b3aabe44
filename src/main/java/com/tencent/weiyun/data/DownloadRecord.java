package com.tencent.weiyun.data;

/**
 * Plain mutable record with no validation. status holds a raw int code.
 */
public class DownloadRecord {
    
    public WeiyunFile weiyunFile;
    public ShareAlbumDir shareInfo;
    public MvItemCreator downloadFile;

    public UserInfo user;
    public String fileId;
    public long size;
    
    public ServerInfo serverInfo;
    
    public int status;
}
