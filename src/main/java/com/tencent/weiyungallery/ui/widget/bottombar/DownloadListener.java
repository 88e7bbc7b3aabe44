/*
 * Callbacks that CloudAlbumFragment uses to report added download jobs, each progress update, and
 * the end of a delete.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import com.tencent.weiyun.download.DownloadStatus;

public interface DownloadListener {

    void onJobAdded(String downloadFlowId, long downloadKey);

    void onJobFinished(String strFlowId, long nCurrentCount,
            DownloadStatus status);

    void onDone();
}
