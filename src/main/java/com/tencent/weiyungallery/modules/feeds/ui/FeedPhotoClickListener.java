/*
 * Opens the image preview for a tapped photo on the feed detail wall. It passes the photo's
 * position within the same capped list the wall displays.
 */
package com.tencent.weiyungallery.modules.feeds.ui;

import android.view.View;

import com.tencent.weiyungallery.modules.detail.ImagePreviewActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.photowall.PhotoClickListener;

import java.util.ArrayList;

class FeedPhotoClickListener implements PhotoClickListener {
    final FeedDetailActivity activity;
    final ArrayList photos;

    FeedPhotoClickListener(FeedDetailActivity activity, ArrayList<PhotoItem> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public void onPhotoClick(View view, PhotoItem item) {
        // indexOf relies on PhotoItem equality; a photo missing from the list gives -1.
        int photoIndex = photos.indexOf(item);
        int id = 234;
        ImagePreviewActivity.startWithAnimation(activity, photoIndex, photos, id, view);
    }
}
