/*
 * Callback for AlbumAdapter photo taps, given the index within the section, the section index and
 * the photo.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

public interface OnAlbumItemClickListener {

    void onItemClick(View view, int position, int groupPosition, PhotoItem photoItem);
}
