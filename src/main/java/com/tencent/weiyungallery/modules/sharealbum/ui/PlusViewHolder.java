/*
 * Holder for the add-photo cell: the constructor looks up the plus image once, and
 * ShareAlbumGridAdapter resizes that image and attaches its click listener on each bind.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;
import android.widget.ImageView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;

public class PlusViewHolder extends SelectableItemViewHolder {
    public ImageView plusImage;
    final ShareAlbumGridAdapter adapter;

    protected PlusViewHolder(ShareAlbumGridAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        plusImage = (ImageView) itemView.findViewById(R.id.plus);
    }
}
