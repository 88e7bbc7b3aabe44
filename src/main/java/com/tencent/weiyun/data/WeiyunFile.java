/*
 * Carries one file's metadata through album, download and upload requests. The static factories
 * fill only the fields a given request needs and leave the rest at their defaults.
 * createDeleteFile sets the three identifying fields, and the other factories build on it: the
 * download ones add hashes and size, the upload one adds local path, slice size and flags.
 * downloadInfo and cosUploadInfo hold what the server sends back.
 */
package com.tencent.weiyun.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A file in a shared album. The lists are never null.
 */
public class WeiyunFile {
    public String fileId;
    public byte[] pDirKey;
    public String fileName;
    public byte[] sha;
    public String md5;
    public long fileSize;
    public long currentSize;
    // 4 is a video
    public int type;
    public long duration;
    public long createTime;
    public long takenTime;
    public long modifyTime;
    public String thumbUrl;
    public String fileOwnerUid;
    public String dirOwnerUid;
    public UserInfo uploadUser;
    public String feedId;
    public int commentCount;
    public int likeCount;
    public List<UserInfo> likeList = new ArrayList<UserInfo>();
    public List<CommentInfo> commentList = new ArrayList<CommentInfo>();
    public List<String> commentUserAvatar = new ArrayList<String>();
    public int pic_score;
    public long pic_similarity_hash;
    // 上传用：本地路径、目标目录、分片大小、标志
    public String localPath;
    public String remoteDir;
    public long sliceSize;
    public int fileFlags;
    // 上传登记后服务器给出的上传地址
    public String cosUploadInfo;
    public DownloadInfo downloadInfo;

    /**
     * Where and how the file can be fetched.
     */
    public static class DownloadInfo {
        public String url;
        public String cookieName;
        public String cookieValue;
        public List<String> fileIds = new ArrayList<String>();
        public String md5;
        public String localPath;
    }

    /**
     * The base factory: name, parent dir key and id. Every other field stays null, 0 or an empty
     * list.
     */
    public static WeiyunFile createDeleteFile(String fileName, byte[] pDirKey, String fileId) {
        WeiyunFile file = new WeiyunFile();
        file.fileName = fileName;
        file.pDirKey = pDirKey;
        file.fileId = fileId;
        return file;
    }

    /**
     * For cloud downloads: adds the sha bytes and the file size to the identifying fields.
     */
    public static WeiyunFile createDownloadFile(String fileName, byte[] pDirKey, String fileId, byte[] sha, long fileSize) {
        WeiyunFile file = createDeleteFile(fileName, pDirKey, fileId);
        file.sha = sha;
        file.fileSize = fileSize;
        return file;
    }

    /**
     * For the command channel: the local dir and the remote path come percent-encoded.
     */
    public static WeiyunFile createDownloadFile(String fileName, String localDir, String fileId, String remotePath, String md5) {
        // pDirKey is null here; the folder is given as a path in remoteDir instead.
        WeiyunFile file = createDeleteFile(fileName, null, fileId);
        file.localPath = localDir;
        file.remoteDir = remotePath;
        file.md5 = md5;
        return file;
    }

    public static WeiyunFile createUploadFile(String localPath, String fileName, String remoteDir, long fileSize,
                                              byte[] sha, String md5, long sliceSize, int type, int fileFlags) {
        // Passes null for fileId and pDirKey, so an upload file starts without them, and remoteDir
        // names the target folder.
        WeiyunFile file = createDeleteFile(fileName, null, null);
        file.localPath = localPath;
        file.remoteDir = remoteDir;
        file.fileSize = fileSize;
        file.sha = sha;
        file.md5 = md5;
        file.sliceSize = sliceSize;
        file.type = type;
        file.fileFlags = fileFlags;
        return file;
    }
}
