/*
 * Callbacks from a LocalPhotoAdapter cell, one for checkbox taps and one for photo taps.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

public interface OnPhotoClickListener {

    void onSelectClick(View view, int position, PhotoItem photo);

    void onPreviewClick(View view, int position);
}
