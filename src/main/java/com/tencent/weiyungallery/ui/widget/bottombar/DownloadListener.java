package com.tencent.weiyungallery.ui.widget.bottombar;

import com.tencent.weiyun.download.DownloadProgress2;

/**
 * Host-facing download events. onJobFinished is called on every progress update.
 */
public interface DownloadListener {

    void onJobAdded(String downloadFlowId, long downloadKey);

    void onJobFinished(String strFlowId, long nCurrentCount,
            DownloadProgress2 downloadProgress2);

    void onDone();
}
