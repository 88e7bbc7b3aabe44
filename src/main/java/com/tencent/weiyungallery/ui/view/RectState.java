/*
 * Plain holder of one rectangle's position and size.
 */
package com.tencent.weiyungallery.ui.view;

/**
 * A rectangle of a SmoothImageView transform, in the view's pixels.
 */
class RectState {
    float left;
    float top;
    float width;
    float height;

    RectState(SmoothImageView view) {
    }

    /**
     * Copies the four values, so the two rectangles stay separate objects and later edits to one
     * leave the other unchanged.
     */
    void set(RectState other) {
        left = other.left;
        top = other.top;
        width = other.width;
        height = other.height;
    }
}
