/*
 * Base holder for photo grid cells; it finds the photo image view once, and the local and cloud
 * holders extend it.
 */
package com.tencent.weiyungallery.ui.widget.photowall;

import android.view.View;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;

import corona.graffito.visual.ImageViewEx;

/**
 * Photo Holder类
 */

public class PhotoViewHolder extends SelectableItemViewHolder {

    public ImageViewEx photo;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        photo = (ImageViewEx) itemView.findViewById(R.id.photo);
    }

}
