/*
 * Click handler for a photo in a day group of the local album. It looks up the photo's current
 * position in the adapter's photoItems and opens the preview there.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.view.View;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

class DayPhotoPreviewClickListener implements View.OnClickListener {

    final LocalDayAdapter adapter;
    final PhotoItem photo;

    DayPhotoPreviewClickListener(LocalDayAdapter adapter, PhotoItem photo) {
        this.adapter = adapter;
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        // Falls back to index 0 when the photo is no longer in the list, so preview opens on the
        // first photo instead of failing with -1.
        int index = adapter.photoItems.indexOf(photo) != -1 ? adapter.photoItems.indexOf(photo) :0;
        adapter.openPreview(v, index);
    }

}
