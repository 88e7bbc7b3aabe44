/*
 * Writes each animated value into the box's scale, sets animating from the animation's fraction,
 * and invalidates so the box redraws.
 */
package com.tencent.weiyungallery.ui.view;

import android.animation.ValueAnimator;

/**
 * Feeds the pop-in scale of an AnimateCheckBox frame by frame; the box counts as animating until
 * the last frame.
 */
class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimateCheckBox view;

    ScaleUpdateListener(AnimateCheckBox view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs Float values, so the animator must be built from floats, for example with
        // ValueAnimator.ofFloat.
        view.scale = (Float) animation.getAnimatedValue();
        view.animating = animation.getAnimatedFraction() < 1f;
        view.invalidate();
    }
}
