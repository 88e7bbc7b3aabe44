/*
 * Draws a circular progress ring: a full oval in the back color, with an arc in the fill color
 * over it, sized to an inner rectangle computed in onLayout. Progress is an integer clamped to
 * 0..100. setProgressWithAnimate only moves forward: it runs a 2-second linear ValueAnimator from
 * the last animated target to the new one and stores that target in lastProgress.
 */
package com.tencent.weiyungallery.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.utils.DensityUtils;
import com.tencent.weiyungallery.utils.Logger;

public class RoundProgress extends View {

    private Paint arcPaint;
    private Paint textPaint;
    private RectF bounds;
    private int progress;
    private int thickness;
    private int textSize;
    private boolean waiting;
    private int backColor;
    private int fillColor;

    public RoundProgress(Context context) {
        super(context);
        initialize();
    }

    public RoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public RoundProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Target of the last forward animation; it only grows, because smaller requests are drawn at
     * this value instead.
     */
    private int lastProgress = 0;

    public void setIsWaiting(boolean w)
    {
        waiting = w;

        invalidate();
    }

    private void initialize()
    {
        arcPaint = new Paint();
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textSize = DensityUtils.dpToPx(getContext(), 7f);
        textPaint.setTextSize(textSize);
        backColor = getResources().getColor(R.color.wyg_progress_bar_back);
        fillColor = getResources().getColor(R.color.wyg_progress_bar_fill);
        progress = 0;
        int innerPadding = thickness / 2;
        bounds = new RectF(innerPadding, innerPadding, getWidth()
                - innerPadding, getHeight() - innerPadding);
        thickness = 10;
    }

    public void setBackColor(int color)
    {
        this.backColor = color;
        invalidate();
    }

    public void setFillColor(int color)
    {
        this.fillColor = color;
        invalidate();
    }

    public void setThickness(int thick) {
        thickness = thick;
        // Caps the thickness at half the current width; before layout the width is 0, so no cap
        // is applied.
        if(getWidth() > 0 && thickness > getWidth() / 2) {
            thickness = getWidth() / 2;
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public int getThickness() {
        return thickness;
    }

    public int getBackColor() {
        return backColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    /**
     * Clamps to 0..100 and redraws, so 130 becomes 100 and -5 becomes 0.
     */
    public void setProgress(int pr) {
        progress = pr;
        if(progress > 100) {
            progress = 100;
        } else if(progress < 0) {
            progress = 0;
        }
        invalidate();
    }

    public void setProgressInternal(int pr) {
        progress = pr;
        if(progress > 100) {
            progress = 100;
        } else if(progress < 0) {
            progress = 0;
        }
        invalidate();
    }

    /**
     * A value at or below lastProgress does not go backwards; the view is set to lastProgress at
     * once. After animating to 60, a call with 40 shows 60, while a call with 80 animates from 60
     * to 80 and stores 80.
     */
    public void setProgressWithAnimate(int pr) {
        Logger.logInfo("progresstest", "last "+lastProgress+"progress " + pr);
        if(pr <= lastProgress) {
            setProgressInternal(lastProgress);
        } else {
            animateProgress(lastProgress, pr);
            lastProgress = pr;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Insets the rectangle so the stroke, which is centered on it, stays inside the view.
        // Thickness 10 gives 10 - 5 + 2 = 7; thickness 11 gives 11 - 5 + 2 = 8, less 1 because it
        // is odd, so 7.
        int innerPadding = thickness - thickness / 2 + 2;
        if(thickness % 2 != 0) {
            innerPadding--;
        }
        bounds = new RectF(innerPadding, innerPadding, getWidth()
                - innerPadding, getHeight() - innerPadding);
    }

    /**
     * Clears with a transparent paint and draws the full back ring. It then draws the fill arc one
     * pixel thicker, starting at 270 degrees (the top) and sweeping clockwise.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        arcPaint.setColor(Color.TRANSPARENT);
        canvas.drawPaint(arcPaint);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(backColor);
        arcPaint.setStrokeWidth(thickness);
        canvas.drawOval(bounds, arcPaint);
        arcPaint.setStrokeWidth(thickness+ 1);
        arcPaint.setColor(fillColor);
        // The sweep uses integer math, so progress 50 gives 365*50/100 = 182 degrees.
        canvas.drawArc(bounds, 270, 365*progress/100, false, arcPaint);
    }

    /**
     * Animates integers from origin to finish over 2000 ms at a constant rate and reports updates
     * to a ProgressUpdateListener that holds this view.
     */
    private void animateProgress(int origin, int finish)
    {
        ValueAnimator progressUpdatePainter = ValueAnimator.ofInt(origin, finish);
        progressUpdatePainter.setDuration(2000);
        progressUpdatePainter.setInterpolator(new LinearInterpolator());
        progressUpdatePainter.start();
        progressUpdatePainter.addUpdateListener(new ProgressUpdateListener(this));
    }

}
