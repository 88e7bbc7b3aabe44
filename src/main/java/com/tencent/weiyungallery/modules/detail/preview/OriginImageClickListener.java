/*
 * Starts a download of the preview page's current item through FileOpHelper when the
 * check-origin-image label is tapped. The cast on null picks the downloadPhoto overload that takes
 * a DownloadListener.
 */
package com.tencent.weiyungallery.modules.detail.preview;

import android.view.View;

import com.tencent.weiyun.download.DownloadListener;
import com.tencent.weiyungallery.fileop.FileOpHelper;

class OriginImageClickListener implements View.OnClickListener {

    final ImagePreviewFragment fragment;

    OriginImageClickListener(ImagePreviewFragment fragment_) {
        this.fragment = fragment_;
    }


    @Override
    public void onClick(View v) {
        FileOpHelper fileop = new FileOpHelper();
        fileop.downloadPhoto(fragment.getCurrentItem(), (DownloadListener) null);
    }
}
