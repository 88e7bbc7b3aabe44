/*
 * Events reported by ShareAlbumGridAdapter's listeners: photo taps and long presses, checkbox
 * toggles and taps on the add-photo cell.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

public interface ShareAlbumItemCallback {
    void onPhotoClick(View view, int position, PhotoItem photoItem);

    void onPhotoLongClick(View view, PhotoItem photoItem);

    void onSelectToggle(View view, int position);

    void onPlusClick(View view);
}
