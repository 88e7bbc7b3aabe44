/*
 * Opens ImagePreviewActivity at the tapped position, animating from the tapped cell's photo view.
 * It passes the adapter's non-null items, so the position must index that list in the same order.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.view.View;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.detail.ImagePreviewActivity;
import com.tencent.weiyungallery.ui.widget.recycler.ItemClickCallback;

import corona.graffito.visual.ImageViewEx;

class PhotoClickListener implements ItemClickCallback {
    final ClassifyAlbumActivity activity;

    PhotoClickListener(ClassifyAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The photo view is looked up inside the clicked cell and becomes the view the animation
        // starts from.
        ImageViewEx photoView = (ImageViewEx) view.findViewById(R.id.photo);
        ImagePreviewActivity.startWithAnimation(
                activity,
                position,
                activity.photoAdapter.getNonNullItems(),
                233,
                photoView);
    }
}
