/*
 * Keeps three matrices. baseMatrix is set by resetMatrix, zoomMatrix is changed by scaleTo and
 * panBy, and displayMatrix is their product and becomes the image matrix. Every change to
 * zoomMatrix runs center and then applyMatrix, so the edge rule holds after each step. resetMatrix
 * runs on a new drawable, a new display type, a changed drawable size and a changed layout size,
 * and it always drops the zoom.
 */
package com.tencent.weiyungallery.ui.widget.imageviewtouch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view drawn through a base matrix (the drawable placed in the view by the display type)
 * followed by a zoom matrix (user scale and pan, scale 1 = base). The image is kept centred where
 * it is smaller than the view and kept covering the view where it is larger.
 */
public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** Scaled up or down so the whole image just fits the view. */
        FIT_TO_SCREEN
    }

    /**
     * Upper bound on the zoom scale a pinch can reach; TouchGestureListener clamps to it.
     */
    static final float MAX_ZOOM = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * Scratch array for reading zoomMatrix in getScale.
     */
    private final float[] values = new float[9];
    /**
     * Reused by getImageRect, which returns this same object, so callers must not keep it across
     * calls.
     */
    private final RectF imageRect = new RectF();
    /** Null shows the image at its own size, shrunk only when larger than the view. */
    private DisplayType displayType;
    /** The drawable's size that the base matrix was made for. */
    private int drawableWidth;
    private int drawableHeight;

    public ImageViewTouchBase(Context context) {
        super(context);
        // The MATRIX scale type makes ImageView draw with the matrix passed to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    /** An image loader's drawable takes its image's size when the image arrives. */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Compares against the size recorded at the last reset, so a redraw without a size change
        // keeps the zoom.
        if (drawable == getDrawable() && (drawable.getIntrinsicWidth() != drawableWidth
                || drawable.getIntrinsicHeight() != drawableHeight)) {
            resetMatrix();
        }
        super.invalidateDrawable(drawable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The base placement depends on the view size, so a size change redoes it and drops any
        // zoom.
        if (changed) {
            resetMatrix();
        }
    }

    /**
     * Places the drawable by the display type and drops any zoom.
     */
    private void resetMatrix() {
        // ImageView's constructor may set a drawable before the fields of this class exist.
        if (zoomMatrix == null) {
            return;
        }
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        drawableWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
        drawableHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        // With no drawable, or before the view has a size, the base stays the identity matrix.
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            // Fit scale: a 4000x3000 image in a 1080x1920 view gives min(0.27, 0.64) = 0.27, so
            // 1080x810, shifted down by (1920 - 810) / 2 = 555.
            float scale = Math.min(width / dw, height / dh);
            if (displayType == null) {
                // With no display type, a 500x400 image in that view stays at scale 1 and is only
                // centred.
                scale = Math.min(scale, 1f);
            }
            baseMatrix.setScale(scale, scale);
            baseMatrix.postTranslate((width - dw * scale) / 2f, (height - dh * scale) / 2f);
        }
        applyMatrix();
    }

    /**
     * The zoom on top of the base placement; 1 means not zoomed.
     */
    protected float getScale() {
        zoomMatrix.getValues(values);
        // The zoom is uniform, so the x scale stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Zooms about the view centre to the given scale over durationMs (at once when 0 or less).
     */
    public void zoomTo(float scale, float durationMs) {
        zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
    }

    protected void zoomTo(float scale, float centerX, float centerY, float durationMs) {
        if (durationMs <= 0) {
            scaleTo(scale, centerX, centerY);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
        animator.setDuration((long) durationMs);
        animator.addUpdateListener(new ZoomUpdateListener(this, centerX, centerY));
        animator.start();
    }

    void scaleTo(float scale, float centerX, float centerY) {
        // Turns the absolute target into a factor on the current zoom: going from 2 to 3 scales by
        // 1.5.
        float delta = scale / getScale();
        zoomMatrix.postScale(delta, delta, centerX, centerY);
        center();
        applyMatrix();
    }

    protected void panBy(float dx, float dy) {
        zoomMatrix.postTranslate(dx, dy);
        center();
        applyMatrix();
    }

    /**
     * Shifts the zoom matrix so the image is centred on each axis where it is smaller than the view
     * and leaves no gap at an edge where it is larger.
     */
    private void center() {
        RectF rect = getImageRect();
        if (rect == null) {
            return;
        }
        float dx = shift(rect.left, rect.right, getWidth());
        float dy = shift(rect.top, rect.bottom, getHeight());
        zoomMatrix.postTranslate(dx, dy);
    }

    /**
     * Returns the shift for one axis. An image smaller than the view is centred: 300 px wide
     * starting at 20 in a 400 px view moves by 30. On a larger image, a gap at the start closes,
     * so 10..610 moves by -10. A gap at the end closes too, so -300..300 moves by 100 and its end
     * meets 400.
     */
    private static float shift(float start, float end, int size) {
        if (end - start < size) {
            return (size - (end - start)) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        displayMatrix.set(baseMatrix);
        // The zoom applies after the base placement, the same order as applyMatrix.
        displayMatrix.postConcat(zoomMatrix);
        displayMatrix.mapRect(imageRect);
        return imageRect;
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(zoomMatrix);
        setImageMatrix(displayMatrix);
    }

    /**
     * A zoomed image that still has content past the given side takes the drag, so a pager around
     * it does not turn the page.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getImageRect();
        if (rect == null) {
            return false;
        }
        // Half a pixel of slack, so rounding at an edge does not count as content past it.
        return direction > 0 ? rect.right > getWidth() + 0.5f : rect.left < -0.5f;
    }
}
