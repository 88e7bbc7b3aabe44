/*
 * Created with the state of the animation it ends: 1 for the enter animation, 2 for the exit.
 */
package com.tencent.weiyungallery.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * At the end of the enter animation the view goes back to its normal (zoomable) drawing; the
 * exit keeps the last frame. Either way the transform listener is told.
 */
class TransformAnimatorListener extends AnimatorListenerAdapter {
    final SmoothImageView view;
    final int state;

    TransformAnimatorListener(SmoothImageView view, int state) {
        this.view = view;
        this.state = state;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (state == 1) {
            // Only after the enter does the view return to state 0 and redraw, and this happens
            // before the listener is told, so the listener sees the reset state.
            view.setState(0);
            view.invalidate();
        }
        if (view.transformListener != null) {
            view.transformListener.onTransformComplete(state);
        }
    }
}
