/*
 * Listens to both the download and the upload manager through one instance added by register(). A
 * download status in state 4 whose local file exists is handed to a media scan. An upload status
 * in state 3 that was removed or updated and has a file id, local path and mime type starts a new
 * thread running ThumbnailTask, which caches thumbnails under the file id.
 */
package com.tencent.weiyungallery.transfer;

import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.download.DownloadListener;
import com.tencent.weiyun.download.DownloadStatus;
import com.tencent.weiyun.upload.UploadListener;
import com.tencent.weiyun.upload.UploadStatus;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.utils.FileUtils;

import java.io.File;

public final class ThumbnailTrigger implements DownloadListener, UploadListener {

    /**
     * Set by the first register call; later calls see it and add no more listeners.
     */
    private static volatile boolean registered = false;

    public static void register() {
        if(!registered) {
            registered = true;
            final ThumbnailTrigger trigger = new ThumbnailTrigger();
            AccountManager.getInstance().getDownloadManager().addListener(trigger);
            AccountManager.getInstance().getUploadManager().addListener(trigger);
        }
    }

    @Override
    public void onTaskAdded(String key, long size) {
    }

    @Override
    public void onAddJob(String key, long size) {
    }

    @Override
    public void onProgress(String key, long size, DownloadStatus ms, boolean removed) {
        // A null status or any state other than 4 is ignored.
        if (ms == null || ms.state != 4) {
            // other state;
        } else {
            String path = ms.localPath;
            // A null path becomes empty so the File constructor does not throw; the empty path
            // then fails exists() and nothing is scanned.
            if (path == null) {
                path = "";
            }
            File file = new File(path);
            if (file.exists()) {
                FileUtils.scanMediaFile(WeiyunGalleryApplication.getInstance(), file);
            }
        }
    }

    @Override
    public void onTaskChanged(String taskId, long dirKey, UploadStatus ms, boolean removed) {
        // Each branch drops one failing case, so the final branch runs only for a present status
        // that is removed or updated, is in state 3, and has a file id, local path and mime type.
        if (ms == null) {
            // no data;
        } else if (!removed && !ms.updated) {
            // not removed or updated;
        } else if (ms.state != 3) {
            // other state;
        } else if (TextUtils.isEmpty(ms.fileId)) {
            // file key is empty
        } else if (TextUtils.isEmpty(ms.localPath) || TextUtils.isEmpty(ms.mimeType)) {
            // localPath or mimeType is empty
        } else {
            String mimeType = ms.mimeType;
            // The empty check above already rules out null here; lowercasing lets ThumbnailTask
            // match the image and video prefixes whatever their case.
            if (mimeType == null) {
                mimeType = "";
            } else {
                mimeType = mimeType.toLowerCase();
            }
            if (!TextUtils.isEmpty(mimeType)) {
                final String localPath = ms.localPath;
                final String remoteKey = ms.fileId;
                // Each qualifying upload gets its own new thread, so this listener returns without
                // waiting for the thumbnail writes.
                new Thread(new ThumbnailTask(this, mimeType, localPath, remoteKey)).start();
            }
        }
    }
}
