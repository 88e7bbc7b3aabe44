/*
 * Turns detector callbacks into zoom and pan calls on the ImageViewTouch, and forwards confirmed
 * single taps.
 */
package com.tencent.weiyungallery.ui.widget.imageviewtouch;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

class TouchGestureListener extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener {
    final ImageViewTouch view;

    TouchGestureListener(ImageViewTouch view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (view.singleTapListener != null) {
            view.singleTapListener.onSingleTap();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Toggle: any zoom above 1 goes back to 1, otherwise to 2, animated over 200 ms about the
        // tapped point.
        float target = view.getScale() > 1f ? 1f : 2f;
        view.zoomTo(target, e.getX(), e.getY(), 200);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only a zoomed image pans; the signs flip because GestureDetector reports the previous
        // position minus the current one.
        if (view.getScale() > 1f) {
            view.panBy(-distanceX, -distanceY);
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = view.getScale() * detector.getScaleFactor();
        // Clamped to 1..MAX_ZOOM: at a zoom of 3.5, a factor of 1.3 gives 4.55, which becomes 4.
        scale = Math.max(1f, Math.min(ImageViewTouchBase.MAX_ZOOM, scale));
        view.scaleTo(scale, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true accepts the pinch, so onScale calls follow.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
