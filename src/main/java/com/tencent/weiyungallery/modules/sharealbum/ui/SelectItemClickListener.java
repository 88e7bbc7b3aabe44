/*
 * Single-choice click handler for a row of ShareAlbumSimpleAdapter. Tapping an unselected row
 * clears any other selection and selects that row, and tapping a selected row unselects it. The
 * adapter's clickCallback, if set, is then told of the click.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.widget.photowall.CloudViewHolder;

class SelectItemClickListener implements View.OnClickListener {
    final ShareAlbumSimpleAdapter adapter;
    final int position;
    final CloudViewHolder holder;

    SelectItemClickListener(ShareAlbumSimpleAdapter adapter, int position, CloudViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (!adapter.isPositionSelected(position)) {
            // Clearing first keeps at most one position selected.
            adapter.clearSelection();
            holder.checkBox.check();
            adapter.selectPosition(position);
        } else {
            holder.checkBox.uncheck();
            adapter.unselectPositionAndNotify(position);
        }
        if (adapter.clickCallback != null) {
            adapter.clickCallback.onItemClick(view, position);
        }
    }

}
