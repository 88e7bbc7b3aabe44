/*
 * Toggles one grid cell's selection when its checkbox is tapped. The checkbox is updated at once,
 * then the adapter, which publishes the new set to its observer. Which way it toggles depends on
 * the selected flag captured at bind time, not on the adapter's current state.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.widget.photowall.LocalViewHolder;

class PhotoSelectClickListener implements View.OnClickListener {
    final ClassifyPhotoAdapter adapter;
    final boolean selected;
    final LocalViewHolder holder;
    final int position;

    PhotoSelectClickListener(ClassifyPhotoAdapter adapter, boolean selected, LocalViewHolder holder, int position) {
        this.adapter = adapter;
        this.selected = selected;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (selected) {
            holder.checkBox.uncheck();
            adapter.unselectPositionAndNotify(position);
        } else {
            holder.checkBox.check();
            adapter.selectPosition(position);
        }
    }
}
