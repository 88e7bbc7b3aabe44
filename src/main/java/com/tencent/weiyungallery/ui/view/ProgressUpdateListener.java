/*
 * Passes each frame of an animator to RoundProgress.setProgressInternal. The cast needs Integer
 * values, so the animator must be built from ints, for example with ValueAnimator.ofInt.
 */
package com.tencent.weiyungallery.ui.view;

import android.animation.ValueAnimator;

/**
 * Moves a RoundProgress through the animated values of setProgressWithAnimate.
 */
class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RoundProgress view;

    ProgressUpdateListener(RoundProgress view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setProgressInternal((Integer) animation.getAnimatedValue());
    }
}
