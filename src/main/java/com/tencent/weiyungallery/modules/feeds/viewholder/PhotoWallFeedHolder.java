/*
 * Holder for PHOTO feed rows. After NormalFeedHolder binds the shared views, it finds the
 * FeedPhotoWall that shows the post's photos in the same item view.
 */
package com.tencent.weiyungallery.modules.feeds.viewholder;

import android.view.View;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.photowall.FeedPhotoWall;

public class PhotoWallFeedHolder extends NormalFeedHolder {


    public FeedPhotoWall photoWall;

    public PhotoWallFeedHolder(View itemView) {
        super(itemView);
        bindPhotoWall(itemView);
    }


    private void bindPhotoWall(View itemView) {
        photoWall = (FeedPhotoWall) itemView.findViewById(R.id.photos);
    }
}
