/*
 * Seeds the activity's downloadingFiles map with the download manager's tasks for a key. Each file
 * id is mapped to its job id, and tasks whose state is 5 are skipped. It does nothing if the list
 * is null or the activity is finishing.
 */
package com.tencent.weiyungallery.modules.detail;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.download.DownloadInfo;

import java.util.List;

class PendingDownloadsLoader implements Runnable {
    private final ImagePreviewActivity activity;
    private final String key;

    PendingDownloadsLoader(ImagePreviewActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void run() {
        List<DownloadInfo> list = AccountManager.getInstance().getDownloadManager().getTasks(this.key);
        if (list != null && !this.activity.isFinishing()) {
            // Locks the same map that ImagePreviewDownloadListener locks.
            synchronized (this.activity.downloadingFiles) {
                for (DownloadInfo info : list) {
                    if (info.status.state != 5) {
                        activity.downloadingFiles.put(info.fileId, info.id);
                    }
                }
            }
        }
    }
}
