/*
 * Callback that receives the tapped cell view and its photo item.
 */
package com.tencent.weiyungallery.ui.widget.photowall;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

public interface PhotoClickListener {
    void onPhotoClick(View view, PhotoItem photoItem);
}
