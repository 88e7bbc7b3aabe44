/*
 * Groups the pieces of one download record: the cloud file, its share directory, the download
 * descriptor, the owning user, file id, size, server info and an int status.
 */
package com.tencent.weiyun.data;

import com.tencent.weiyun.download.DownloadFile;
import com.tencent.weiyun.download.DownloadServerInfo;

public class DownloadRecord {
    
    public WeiyunFile weiyunFile;
    public ShareAlbumDir shareInfo;
    public DownloadFile downloadFile;

    public UserInfo user;
    public String fileId;
    public long size;
    
    public DownloadServerInfo serverInfo;
    
    public int status;
}
