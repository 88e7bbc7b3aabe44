/*
 * Holder for the fun-set grid cell; it only keeps the owning adapter, which attaches the cell's
 * click listener while binding.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;

public class FunSetViewHolder extends SelectableItemViewHolder {
    final ShareAlbumGridAdapter adapter;

    public FunSetViewHolder(ShareAlbumGridAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
