/*
 * Keeps the photo wall RecyclerView of one album row, looked up once and stored as the row's tag.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.support.v7.widget.RecyclerView;

public class AlbumHolder {
    final AlbumAdapter adapter;
    public RecyclerView photoWall;

    public AlbumHolder(AlbumAdapter localAlbumAdapter) {
        adapter = localAlbumAdapter;
    }
}
