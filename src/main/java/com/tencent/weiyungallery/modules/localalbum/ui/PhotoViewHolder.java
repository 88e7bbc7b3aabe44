/*
 * Holds the image and type-label views of one grid cell for PhotoGridAdapter. Both views are
 * looked up once when the holder is created, so binding does not search the view tree again; the
 * item layout must contain views with ids photo and tv_type.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;

import corona.graffito.visual.ImageViewEx;

public class PhotoViewHolder extends SelectableItemViewHolder {
    public ImageViewEx photoImage;
    public TextView typeText;
    final PhotoGridAdapter adapter;

    public PhotoViewHolder(PhotoGridAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.photoImage = (ImageViewEx) view.findViewById(R.id.photo);
        this.typeText = (TextView) view.findViewById(R.id.tv_type);
    }
}
