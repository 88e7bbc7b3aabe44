/*
 * Called from TransformAnimatorListener when the transform animator ends.
 */
package com.tencent.weiyungallery.ui.view;

/**
 * Told when a SmoothImageView transform ends: state 1 after the enter animation, 2 after the exit.
 */
public interface OnTransformListener {

    void onTransformComplete(int state);
}
