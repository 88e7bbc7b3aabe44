/*
 * Builds the description of one upload. create reads the file's name, size and MIME type from the
 * local path, reads a video's duration, and keeps the album key both as hex and as text made from
 * its bytes. UploadManager reads these fields when it registers the file and joins batch and
 * batchIndex into the flow id.
 */
package com.tencent.weiyun.upload;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A file to upload and what the album server is told about it.
 */
public class UploadInfo {

    /**
     * Shared by every batch in the process, so no two batches get the same suffix; the first batch
     * gets 1.
     */
    private static final AtomicInteger lastBatch = new AtomicInteger();

    public int cmdType;
    public String filePath;
    public String fileName;
    public String mimeType;
    public long fileSize;
    public int width;
    public int height;
    /** In milliseconds. */
    public long duration;
    /** Hex of the album key; the jobs of an album are found by it. */
    public String dirKey;
    /** The album key as text, as the server names the album of an upload. */
    public String remoteDir;
    public String fileId;
    public byte[] sha1;
    public String md5;
    public long sliceSize;
    /** 4 for a video. */
    public int fileType;
    public int fileFlags;
    public String uploadKey;
    public String uploadSession;
    public int uploadMode;
    public int uploadFlags;
    /** Where the bytes go, as the server answered the registration. */
    public String cosUploadInfo;
    public UploadBatch batch;
    /** 1-based place in the batch. */
    public int batchIndex;

    /**
     * An upload of the local file into the album whose key is dirKey (hex). The album owner, its
     * name, its parent's key and the cross-app flag are not needed by the upload.
     */
    public static UploadInfo create(int cmdType, String ownerUid, String dirName, String dirKey, String parentDirKey,
                                    String localPath, boolean crossApp, UploadBatch batch, int batchIndex) {
        UploadInfo info = new UploadInfo();
        info.cmdType = cmdType;
        info.filePath = localPath;
        info.fileName = new File(localPath).getName();
        // A missing file gives size 0 rather than an error.
        info.fileSize = new File(localPath).length();
        // Guessed from the file name's extension alone; an unknown extension leaves mimeType null,
        // so the file is not treated as a video.
        info.mimeType = URLConnection.guessContentTypeFromName(info.fileName);
        if (info.mimeType != null && info.mimeType.startsWith("video")) {
            info.fileType = 4;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                try {
                    retriever.setDataSource(localPath);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A null duration gives 0, and any failure to read or parse it is caught
                    // below, which leaves duration 0 while fileType stays 4.
                    info.duration = duration == null ? 0 : Long.parseLong(duration);
                } finally {
                    retriever.release();
                }
            } catch (IOException | RuntimeException e) {
                // no duration: the video is sent as it is
            }
        }
        info.dirKey = dirKey;
        // The key's bytes become a String in the platform's default charset; a null dirKey throws
        // here.
        info.remoteDir = new String(hexBytes(dirKey));
        info.batch = batch;
        info.batchIndex = batchIndex;
        return info;
    }

    /**
     * Reads two hex digits per byte, so "0aff" gives {10, -1}; an odd last digit is ignored, and a
     * non-hex digit throws NumberFormatException.
     */
    static byte[] hexBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * A batch for count files (the count is not needed); uniqueCode, when given, starts its id.
     */
    public static UploadBatch createBatch(int count, String uniqueCode) {
        // The id is uniqueCode, an underscore and the next counter value, such as "u_3"; a null
        // uniqueCode puts the text "null" at its start.
        return new UploadBatch(uniqueCode + "_" + lastBatch.incrementAndGet());
    }
}
