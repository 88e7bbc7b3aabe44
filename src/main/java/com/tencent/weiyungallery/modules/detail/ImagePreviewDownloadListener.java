/*
 * Records download progress into the activity. The first progress event for a file id stores its
 * job id in the shared downloadingFiles map, and every event is passed on to onDownloadProgress.
 */
package com.tencent.weiyungallery.modules.detail;

import com.tencent.weiyun.download.DownloadListener;
import com.tencent.weiyun.download.DownloadStatus;

class ImagePreviewDownloadListener implements DownloadListener {
    private final ImagePreviewActivity activity;

    ImagePreviewDownloadListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddJob(String path, long id) {
    }

    @Override
    public void onProgress(String path, long id, DownloadStatus progress, boolean is_upload) {
        // Locks on the shared map, which PendingDownloadsLoader also fills from another thread.
        synchronized (activity.downloadingFiles) {
            // Keeps the earliest job id stored for a file, so later events that carry another id
            // do not replace it.
            if (!activity.downloadingFiles.containsKey(progress.fileId)) {
                activity.downloadingFiles.put(progress.fileId, id);
            }
        }
        activity.onDownloadProgress(progress);
    }
}
