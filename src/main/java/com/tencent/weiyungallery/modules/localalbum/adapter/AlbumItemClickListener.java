/*
 * Links the grid of one month section to the album listener. Each instance remembers its section's
 * position, and on a preview tap looks up the tapped item in that section and forwards the view,
 * position, section and item. Nothing happens when no album listener is set.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

class AlbumItemClickListener implements OnPhotoClickListener {
    final AlbumAdapter adapter;
    final int groupPosition;

    AlbumItemClickListener(AlbumAdapter localAlbumAdapter, int groupPosition) {
        adapter = localAlbumAdapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onSelectClick(View view, int position, PhotoItem photo) {
    }

    @Override
    public void onPreviewClick(View view, int position) {
        if (adapter.albumListener != null) {
            final PhotoItem item = adapter.getGroup(groupPosition).items.get(position);
            adapter.albumListener.onItemClick(view, position, groupPosition, item);
        }
    }
}
