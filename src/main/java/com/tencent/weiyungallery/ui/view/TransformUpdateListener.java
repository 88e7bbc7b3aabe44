/*
 * Reads six named float values from one animator on each frame. The scale and the four rectangle
 * values go into transformState, and upheight goes into the view's scrollOffset.
 */
package com.tencent.weiyungallery.ui.view;

import android.animation.ValueAnimator;

/**
 * Copies each frame of the transform animation into the view's current state and redraws.
 */
class TransformUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SmoothImageView view;

    TransformUpdateListener(SmoothImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        TransformState state = view.transformState;
        // The animator must define every one of these names with float values; a missing name
        // returns null, which fails when unboxed.
        state.currentScale = (Float) animation.getAnimatedValue("scale");
        state.currentRect.left = (Float) animation.getAnimatedValue("left");
        state.currentRect.top = (Float) animation.getAnimatedValue("top");
        state.currentRect.width = (Float) animation.getAnimatedValue("width");
        state.currentRect.height = (Float) animation.getAnimatedValue("height");
        view.scrollOffset = (Float) animation.getAnimatedValue("upheight");
        view.invalidate();
    }
}
