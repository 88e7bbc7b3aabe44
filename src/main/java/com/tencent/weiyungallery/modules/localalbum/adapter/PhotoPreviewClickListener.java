/*
 * Opens the full-screen preview for a tapped photo in the event album detail grid.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.app.Activity;
import android.view.View;

import com.tencent.weiyungallery.modules.detail.ImagePreviewActivity;
import com.tencent.weiyungallery.modules.detail.ImagePreviewOption;

class PhotoPreviewClickListener implements View.OnClickListener {

    final EventAlbumDetailAdapter adapter;
    final int position;
    final PhotoHolder holder;

    PhotoPreviewClickListener(EventAlbumDetailAdapter adapter, int position, PhotoHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The adapter position captured at bind time becomes a list index; position 1 gives photo
        // 0.
        int index = adapter.photoIndex(position);

        ImagePreviewOption option = new ImagePreviewOption();
        option.bottomBarEnabled = true;

        // Passes the adapter's whole photo list and the tapped thumbnail view, with the preview's
        // bottom bar turned on through the option set above.
        ImagePreviewActivity.startWithOption( (Activity) adapter.context, index, adapter.photos, 233, holder.photoImage, option);
    }

}
