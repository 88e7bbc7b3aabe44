/*
 * Describes one remote file to download: identity fields fixed by the validating create factory,
 * plus a mutable cacheKey and serverInfo. setServerInfo attaches a DownloadServerInfo that points
 * back at this file; DownloadJob.startDownload takes such an object and reads its URL, host, type
 * and cookie. copy and clone make a shallow copy that shares the same serverInfo object.
 */
package com.tencent.weiyun.download;

import android.text.TextUtils;

import com.tencent.weiyun.log.Logger;

public class DownloadFile implements Cloneable {

    /**
     * Taken from the id argument of create.
     */
    public final int cmdType;

    // Necessary params
    public final String fileId;
    public final String fileName;
    public final String pDirKey;
    public final String sha;
    public final long fileSize;
    public final int fileType;
    public final String thumbnailKey;
    public final String extraKey;
    
    // 缓存key
    public String cacheKey;  

    // Download server info.
    public DownloadServerInfo serverInfo;
    
    /**
     * Shallow copy: the copy shares serverInfo with the original, and that object's file field
     * still points at the original.
     */
    public DownloadFile copy() {
        try {
            return (DownloadFile) super.clone();

        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public Object clone() {
        return copy();
    }
    
    /**
     * Private, so every instance passes the checks in create.
     */
    private DownloadFile( int id,
                         String fileId, 
                         String fileName,
                         String sha, 
                         long fileSize, 
                         int fileType, 
                         String thumbKey,
                         String pDirKey,
                         String extraKey) {
        this.cmdType = id;
        this.fileId = fileId;
        this.fileName = fileName;
        this.sha = sha;
        this.fileSize = fileSize;
        this.fileType = fileType;
        this.thumbnailKey = thumbKey;
        this.pDirKey = pDirKey;
        this.extraKey = extraKey;
    }

    public static DownloadFile create(int id, 
                                      String fileId, 
                                      String fileName,
                                      String sha, 
                                      long fileSize, 
                                      int fileType, 
                                      String thumbKey, 
                                      String pDirKey,
                                      String extraKey){

        // fileName, pDirKey, fileId and sha must be non-empty and fileSize at least zero, so a
        // zero-byte file is accepted; thumbKey and extraKey may be null or empty.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(pDirKey)
            || TextUtils.isEmpty(fileId) || TextUtils.isEmpty(sha)
            || fileSize < 0) {

            throw new IllegalArgumentException("The params fileName, "
                + "pDirKey, fileId, sha and fileSize should be valid.");
        }

        // sha is stored in lower case, so "AB12" and "ab12" give the same value.
        return new DownloadFile(id, fileId, fileName, sha.toLowerCase(), fileSize, 
                                fileType, thumbKey, pDirKey, extraKey);
    }


    /**
     * Set the download server info.
     * 
     * @param serverName
     *            download server name
     * @param serverType
     *            download server type
     * @param cookie
     *            cookie string
     * @param downloadUrl
     *            download url
     * @param videoUrl
     *            video url
     */
    public void setServerInfo(String serverName, int serverType, String cookie, String downloadUrl,
            String videoUrl,final String extraUrl) {

        // At least one of serverName, downloadUrl or videoUrl must be non-empty; otherwise a
        // warning is logged and any earlier serverInfo stays in place.
        if (TextUtils.isEmpty(serverName) && TextUtils.isEmpty(downloadUrl)
                && TextUtils.isEmpty(videoUrl)) {

            Logger.warn("DownloadFile", "DownloadServerInfo create error: "
                    + "the params serverName, downloadUrl and videoUrl are all empty.");

        } else {

            serverInfo = new DownloadServerInfo(this, serverName, serverType, 
                                                cookie, downloadUrl, videoUrl,extraUrl);
        }
    }
}
