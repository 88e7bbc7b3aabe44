/*
 * Sends every touch to a ScaleGestureDetector and, when no pinch is in progress, to a
 * GestureDetector. One TouchGestureListener serves both detectors and drives the zoom and pan of
 * ImageViewTouchBase.
 */
package com.tencent.weiyungallery.ui.widget.imageviewtouch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Touch handling on top of ImageViewTouchBase: pinch zooms between 1 and 4, a drag pans a zoomed
 * image, a double tap zooms to 2 at the tapped point (or back to 1), and a single tap goes to the
 * listener.
 */
public class ImageViewTouch extends ImageViewTouchBase {
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    OnSingleTapListener singleTapListener;

    public ImageViewTouch(Context context) {
        super(context);
        init(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // One listener serves both detectors, because it implements both callback interfaces.
        TouchGestureListener listener = new TouchGestureListener(this);
        gestureDetector = new GestureDetector(context, listener);
        scaleDetector = new ScaleGestureDetector(context, listener);
    }

    public void setSingleTapListener(OnSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is running the gesture detector gets nothing, so a two-finger zoom does
        // not also pan or count as a tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always true, so the view keeps receiving the whole gesture.
        return true;
    }
}
