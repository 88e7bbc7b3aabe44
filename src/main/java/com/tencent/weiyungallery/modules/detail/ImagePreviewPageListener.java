/*
 * Reacts to the end of a transform animation on a preview page. State 2 closes the activity. State
 * 1 hides the fragment's play button, shows the bars, lightens the background and sets the
 * activity's back-animation and refresh flags.
 */
package com.tencent.weiyungallery.modules.detail;

import com.tencent.weiyungallery.modules.detail.preview.ImagePreviewFragment;
import com.tencent.weiyungallery.ui.view.OnTransformListener;
import com.tencent.weiyungallery.ui.view.SmoothImageView;

import java.lang.ref.WeakReference;

public class ImagePreviewPageListener implements OnTransformListener {
    /**
     * Held weakly so that a late animation callback does not keep the activity in memory.
     */
    private WeakReference<ImagePreviewActivity> activityRef;
    private ImagePreviewFragment fragment;
    private SmoothImageView imageView;

    public ImagePreviewPageListener(ImagePreviewActivity activity, ImagePreviewFragment fragment, SmoothImageView imageView) {
        this.activityRef = new WeakReference<>(activity);
        this.imageView = imageView;
        this.fragment = fragment;
    }

    @Override
    public void onTransformComplete(int state) {
        ImagePreviewActivity activity = this.activityRef.get();
        if (activity != null) {
            // Both a cleared reference and a failed liveness check end the callback without
            // touching the UI; any other state value also does nothing.
            if (com.tencent.weiyungallery.utils.ActivityUtils.isActivityAlive(activity)) {
                if (state == 2) {
                    activity.exitActivity();
                    activity.needsRefresh = false;
                } else if (state == 1) {
                    if (this.fragment != null) {
                        this.fragment.setPlayButtonVisible(this.fragment.getView(), false);
                    }
                    activity.setBarVisible(true, false);
                    activity.setBackgroundLight(true);
                    activity.backAnimationPending = true;
                    activity.needsRefresh = true;
                }
            }
        }
    }
}
