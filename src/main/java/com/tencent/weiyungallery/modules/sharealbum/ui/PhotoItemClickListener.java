/*
 * Callbacks for a photo list: a row click by position, a selection together with its item, and a
 * tap on the photo itself.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

public interface PhotoItemClickListener {

    void onItemClick(View view, int position);

    void onItemSelected(View view, int position, PhotoItem item);

    void onPhotoClick(View view, PhotoItem item);
}
