package com.tencent.weiyungallery.modules.localalbum.ui;

import android.view.View;

/**
 * Toggles selection mode in the activity's day fragment, but only while that fragment is visible
 * and attached.
 */
public class PoiImageClickListener implements View.OnClickListener {

    final PoiImageActivity poiActivity;

    public PoiImageClickListener(PoiImageActivity activity) {
        this.poiActivity = activity;
    }

    @Override
    public void onClick(View v) {
        LocalAlbumDayFragment frament=poiActivity.imageFragment;
        // Every check must pass; a fragment that is detached, hidden or being removed is left
        // untouched.
        if (frament != null && frament.isAdded() && !frament.isDetached() && !frament.isHidden() && !frament.isRemoving()) {
            frament.toggleSelectMode();
        }
    }
}
