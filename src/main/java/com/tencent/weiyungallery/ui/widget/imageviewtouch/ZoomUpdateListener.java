/*
 * Each frame passes the animator's float to scaleTo, which works out the step from the current
 * zoom. Every frame therefore lands on the animated absolute scale, about the centre fixed at
 * creation.
 */
package com.tencent.weiyungallery.ui.widget.imageviewtouch;

import android.animation.ValueAnimator;

/**
 * Applies each animated scale of a timed zoomTo about the fixed centre.
 */
class ZoomUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ImageViewTouchBase view;
    final float centerX;
    final float centerY;

    ZoomUpdateListener(ImageViewTouchBase view, float centerX, float centerY) {
        this.view = view;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.scaleTo((Float) animation.getAnimatedValue(), centerX, centerY);
    }
}
