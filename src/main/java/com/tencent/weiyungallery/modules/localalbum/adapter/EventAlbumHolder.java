/*
 * View holder for one event album card. It looks up the cover image, date and location views once
 * at construction, so EventAlbumAdapter can fill them on every bind.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;

import corona.graffito.visual.ImageViewEx;

public class EventAlbumHolder extends SelectableItemViewHolder {

    final EventAlbumAdapter adapter;
    public ImageViewEx coverImage;
    public TextView dateView, locationView;

    public EventAlbumHolder(EventAlbumAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // The image_bg view in the card layout must be an ImageViewEx, or this cast throws.
        coverImage = (ImageViewEx) itemView.findViewById(R.id.image_bg);
        dateView = (TextView) itemView.findViewById(R.id.text_date);
        locationView = (TextView) itemView.findViewById(R.id.text_location);
    }

}
