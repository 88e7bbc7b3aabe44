/*
 * Holds the cover image and the two text views of one classify row, so binding does not repeat
 * view lookups. The ids belong to the listitem_classify layout, which the favorites header also
 * inflates.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.recycler.ItemViewHolder;

import corona.graffito.visual.ImageViewEx;

public class AlbumViewHolder extends ItemViewHolder {

    public ImageViewEx cover;
    public TextView titleView, contentView;

    public AlbumViewHolder(View itemView) {
        super(itemView);
        cover = (ImageViewEx) itemView.findViewById(R.id.album_cover);
        titleView = (TextView) itemView.findViewById(R.id.text_title_author);
        contentView = (TextView) itemView.findViewById(R.id.text_content);
    }
}
