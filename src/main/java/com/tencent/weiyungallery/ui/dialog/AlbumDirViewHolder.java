/*
 * Looks up the cover, title, content and picker views of an upload-dialog album row once, when the
 * holder is created, so AlbumDirAdapter can bind each row without repeated lookups.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;

import corona.graffito.visual.ImageViewEx;

public class AlbumDirViewHolder extends SelectableItemViewHolder {
    public ImageViewEx cover;
    public TextView titleView;
    public TextView contentView;
    public ImageView pickerIcon;

    public AlbumDirViewHolder(View itemView) {
        super(itemView);
        // The cast requires album_cover in the row layout to be an ImageViewEx.
        cover = (ImageViewEx) itemView.findViewById(R.id.album_cover);
        titleView = (TextView) itemView.findViewById(R.id.text_title_author);
        contentView = (TextView) itemView.findViewById(R.id.text_content);
        pickerIcon = (ImageView) itemView.findViewById(R.id.icon_picker);
    }
}
