/*
 * Click handler that toggles select mode on the PoiImageActivity's image fragment.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.view.View;

public class PoiImageClickListener implements View.OnClickListener {

    final PoiImageActivity poiActivity;

    public PoiImageClickListener(PoiImageActivity activity) {
        this.poiActivity = activity;
    }

    @Override
    public void onClick(View v) {
        LocalAlbumDayFragment fragment=poiActivity.imageFragment;
        // The click is ignored while the fragment is null, not yet added, detached, hidden or
        // being removed.
        if (fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isHidden() && !fragment.isRemoving()) {
            fragment.toggleSelectMode();
        }
    }
}
