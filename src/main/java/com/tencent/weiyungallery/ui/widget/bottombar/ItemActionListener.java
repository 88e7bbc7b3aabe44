/*
 * Callback through which photo views report taps, likes, info and download-status changes, and
 * item updates.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import android.view.View;

import com.tencent.weiyun.download.DownloadStatus;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

public interface ItemActionListener {

    void onPhotoViewClick(View view, PhotoItem photoItem);

    void onItemLiked(PhotoItem photoItem);

    void onInfoChanged(String s, long l);

    void onDownloadUpdate(String s, long l, DownloadStatus status);

    void onItemUpdated(PhotoItem photoItem);
}
