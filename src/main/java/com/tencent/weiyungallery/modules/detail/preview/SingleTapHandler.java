/*
 * Single taps on a preview image toggle the activity's bars. The current barVisible value goes to
 * toggleBars, which sets the opposite, and taps are ignored once the activity is no longer alive.
 */
package com.tencent.weiyungallery.modules.detail.preview;

import com.tencent.weiyungallery.ui.widget.imageviewtouch.OnSingleTapListener;
import com.tencent.weiyungallery.utils.ActivityUtils;

class SingleTapHandler implements OnSingleTapListener {

    final ImagePreviewFragment fragment;

    SingleTapHandler(ImagePreviewFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public void onSingleTap() {
        if (ActivityUtils.isActivityAlive(fragment.getPreviewActivity())) {
            fragment.toggleBars(fragment.getPreviewActivity().barVisible);
        }
    }
}
