/*
 * Opens the photo grid for a tapped album row, passing the album's localPath as the bucket id and
 * its name as the title. The position is used directly as an index into the fragment's
 * albumAdapter.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.widget.recycler.ItemClickListener;

class AlbumItemClickListener implements ItemClickListener {
    final ClassifyAlbumsFragment fragment;

    AlbumItemClickListener(ClassifyAlbumsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        AlbumDir albumDir = fragment.albumAdapter.getItem(position);
        ClassifyAlbumActivity.start(
                fragment.getActivity(),
                albumDir.localPath,
                albumDir.name);
    }
}
