/*
 * Checkbox click handler for one LocalPhotoAdapter cell. It forwards the cell's checkbox together
 * with the position and item captured at bind time. The adapter's listener is read at click time,
 * so a later setListener takes effect, and nothing happens if none is set.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.photowall.LocalViewHolder;

class PhotoClickListener implements View.OnClickListener {
    final LocalPhotoAdapter adapter;

    final LocalViewHolder holder;

    final int position;

    final PhotoItem item;

    PhotoClickListener(LocalPhotoAdapter localPhotoAdapter, LocalViewHolder localViewHolder, int i,
            PhotoItem photoItem)
    {
        adapter = localPhotoAdapter;
        holder = localViewHolder;
        position = i;
        item = photoItem;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onSelectClick(holder.checkBox, position, item);
        }
    }
}
