/*
 * Click listener tied to one photo of a FeedPhotoWall. It reads the wall's listener at click time,
 * so a listener set after setData still gets taps.
 */
package com.tencent.weiyungallery.ui.widget.photowall;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

class PhotoClickHandler implements View.OnClickListener {

    final PhotoItem item;
    final FeedPhotoWall wall;

    PhotoClickHandler(FeedPhotoWall wall, PhotoItem item) {
        this.wall = wall;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (wall.clickListener != null) {
            wall.clickListener.onPhotoClick(v, item);
        }
    }
}
