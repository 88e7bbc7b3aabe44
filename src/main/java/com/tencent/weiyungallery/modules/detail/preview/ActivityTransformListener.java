/*
 * Reacts to the end of a SmoothImageView transform by updating the preview activity, which it
 * reaches only through a weak reference. Status 2 closes the activity and clears its refresh flag.
 * Status 1 resets the fragment's play button, shows the bars, sets a light background, and marks
 * both a pending back animation and a needed refresh.
 */
package com.tencent.weiyungallery.modules.detail.preview;

import com.tencent.weiyungallery.modules.detail.ImagePreviewActivity;
import com.tencent.weiyungallery.ui.view.SmoothImageView;
import com.tencent.weiyungallery.ui.view.OnTransformListener;
import com.tencent.weiyungallery.utils.ActivityUtils;

import java.lang.ref.WeakReference;

public class ActivityTransformListener implements OnTransformListener {
    /**
     * Weak, so that the image view's listener does not keep the activity reachable after it is
     * destroyed.
     */
    private WeakReference<ImagePreviewActivity> activityRef;
    private SmoothImageView imageView;
    private ImagePreviewFragment fragment;


    public ActivityTransformListener(ImagePreviewActivity activity, ImagePreviewFragment fragment, SmoothImageView imageView) {
        activityRef = new WeakReference<>(activity);
        this.imageView = imageView;
        this.fragment = fragment;
    }

    @Override
    public void onTransformComplete(int pStatus) {
        ImagePreviewActivity activity = activityRef.get();

        if (activity != null) {
            // Both checks are needed: the referent may already be collected, or it may still exist
            // while finishing or destroyed.
            if (ActivityUtils.isActivityAlive(activity)) {
                // Any status other than 1 or 2 leaves the activity untouched.
                if (pStatus == 2) {
                    activity.exitActivity();
                    activity.needsRefresh = false;
                } else if (pStatus == 1) {
                    // The fragment may be null here; the activity updates below still run.
                    if (fragment != null) {
                        fragment.setPlayButtonVisible(fragment.getView(), false);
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
