/*
 * Holds values only; TransformUpdateListener writes the current values on each frame.
 */
package com.tencent.weiyungallery.ui.view;

/**
 * Start, end and current scale and rectangle of a SmoothImageView transform; the animation moves
 * the current values from start to end (enter) or back (exit).
 */
class TransformState {
    float startScale;
    float endScale;
    float currentScale;
    RectState startRect;
    RectState endRect;
    RectState currentRect;

    TransformState(SmoothImageView view) {
    }

    void prepareEnter() {
        currentScale = startScale;
        // set copies the fields instead of sharing the object, so animating currentRect never
        // changes startRect or endRect.
        currentRect.set(startRect);
    }

    void prepareExit() {
        currentScale = endScale;
        currentRect.set(endRect);
    }
}
