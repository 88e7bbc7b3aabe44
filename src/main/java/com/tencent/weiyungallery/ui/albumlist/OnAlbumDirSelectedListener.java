/*
 * Callback that AlbumDirLongClickListener invokes with the long-pressed album.
 */
package com.tencent.weiyungallery.ui.albumlist;

import com.tencent.weiyungallery.ui.bean.AlbumDir;

public interface OnAlbumDirSelectedListener
{
    void onAlbumDirSelected(AlbumDir dir);
}
