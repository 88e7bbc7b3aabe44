/*
 * Click handler for the check-all cell that opens the day image screen for the timestamp of the
 * album the detail adapter currently shows.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.app.Activity;
import android.view.View;

import com.tencent.weiyungallery.modules.localalbum.ui.DayLocalImageActivity;

class DayImagesClickListener implements View.OnClickListener {

    final EventAlbumDetailAdapter adapter;

    DayImagesClickListener(EventAlbumDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must be an Activity, or this cast fails when the cell is tapped.
        DayLocalImageActivity.start((Activity) adapter.context, adapter.album.timestamp);
    }

}
