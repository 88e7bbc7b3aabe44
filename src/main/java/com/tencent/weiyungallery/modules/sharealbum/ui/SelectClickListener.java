/*
 * Toggles a photo's selection when its checkbox is tapped, using the position captured at bind
 * time. The adapter's current state picks the direction: unselected becomes checked and selected,
 * selected becomes unchecked and unselected. Either way, clickCallback, when set, is told
 * afterwards.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.widget.photowall.CloudViewHolder;

class SelectClickListener implements View.OnClickListener {
    final ShareAlbumGridAdapter adapter;
    final int position;
    final CloudViewHolder holder;

    SelectClickListener(ShareAlbumGridAdapter adapter, int position, CloudViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (!adapter.isPositionSelected(position)) {
            holder.checkBox.check();
            adapter.selectPosition(position);
        } else {
            holder.checkBox.uncheck();
            adapter.unselectPositionAndNotify(position);
        }
        if (adapter.clickCallback != null) {
            adapter.clickCallback.onSelectToggle(view, position);
        }
    }
}
