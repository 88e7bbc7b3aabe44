/*
 * Handles taps on a photo wall: it previews over the data source's full photo list, not the nine
 * shown, so the index from indexOf places the tapped photo among all photos, or is -1 if absent.
 */
package com.tencent.weiyungallery.modules.feeds.adapter;

import android.app.Activity;
import android.view.View;

import com.tencent.weiyungallery.modules.detail.ImagePreviewActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.photowall.PhotoClickListener;

import java.util.ArrayList;

class PhotoWallClickListener implements PhotoClickListener {
    final FeedAdapter parent;

    PhotoWallClickListener(FeedAdapter _this) {
        parent = _this;
    }

    @Override
    public void onPhotoClick(View view, PhotoItem photo) {
        ArrayList<PhotoItem> photos = parent.dataSource.getPhotos(false);
        int index = photos.indexOf(photo);
        ImagePreviewActivity.startWithAnimation((Activity) parent.context, index, photos, 235, view);
    }
}
