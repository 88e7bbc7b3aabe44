/*
 * Toggles one photo's selection in the detail adapter when its checkbox is tapped, keeping the
 * checkbox and the adapter's selected list in step.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

class PhotoCheckClickListener implements View.OnClickListener {

    final EventAlbumDetailAdapter adapter;
    final PhotoItem photo;
    final PhotoHolder holder;

    PhotoCheckClickListener(EventAlbumDetailAdapter adapter, PhotoItem photo, PhotoHolder holder) {
        this.adapter = adapter;
        this.photo = photo;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Checks the adapter's list rather than the checkbox, so the list decides the state even
        // after the box was redrawn.
        if (!adapter.isSelected(photo)) {
            holder.checkBox.check();
            adapter.addSelected(photo);
        } else {
            holder.checkBox.uncheck();
            adapter.removeSelected(photo);
        }
    }

}
