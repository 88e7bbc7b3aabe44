/*
 * Changes one DefaultItemAnimator setting in its constructor; every other animation is inherited
 * unchanged.
 */
package com.tencent.weiyungallery.ui.view;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the photo grids: adds, removes and moves animate, but a changed cell (upload
 * progress, checked state) is rebound in place instead of cross-fading, so its photo does not blink.
 */
public class PhotoItemAnimator extends DefaultItemAnimator {

    public PhotoItemAnimator() {
        // With change animations off, notifying a changed item rebinds the same holder.
        setSupportsChangeAnimations(false);
    }
}
