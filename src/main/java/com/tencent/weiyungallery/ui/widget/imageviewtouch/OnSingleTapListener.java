/*
 * Set through ImageViewTouch.setSingleTapListener; called with no event details.
 */
package com.tencent.weiyungallery.ui.widget.imageviewtouch;

/**
 * A tap on an ImageViewTouch that was not the first half of a double tap.
 */
public interface OnSingleTapListener {

    void onSingleTap();
}
