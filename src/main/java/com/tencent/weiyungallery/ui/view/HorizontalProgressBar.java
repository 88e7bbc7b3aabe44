/*
 * Draws a horizontal bar whose filled part follows a float progress from 0 to a maximum. The
 * inflated widget_progressbar layout supplies a background view and an ImageView that shows the
 * fill drawable. setProgress only stores the clamped value and invalidates, and dispatchDraw then
 * sizes the fill drawable's bounds on every pass. setProgressAndRelayout instead changes the fill
 * view's layout width. Both paths use the attached flag to choose between an immediate update and
 * a posted one.
 */
package com.tencent.weiyungallery.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.weiyungallery.R;

public class HorizontalProgressBar extends LinearLayout {
    private float maxProgress ;
    private float progress;
    private float step;

    private View progressView;
    private View backgroundView;
    private Drawable progressDrawable;
    private Handler handler = null;

    private float minStart;

    private boolean attached = false;

    public HorizontalProgressBar(Context context) {
        super(context);
        maxProgress = 100;
        progress = 0;
        step = 5;
        handler = null;
        minStart = 8;
        initViews(null, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxProgress = 100;
        progress = 0;
        step = 5;
        handler = null;
        minStart = 8;
        Drawable bgDrawable = null;
        // Index 1 is read as the background and index 0 as the fill; if either is missing, the
        // bg_progressbar resources below are used instead.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.HorizontalProgressBar);
        if (a != null) {
            bgDrawable = a.getDrawable(1);
            progressDrawable = a.getDrawable(0);

            a.recycle();
        }
        if (progressDrawable == null) {
            progressDrawable = context.getResources().getDrawable(R.drawable.bg_progressbar);
        }
        if (bgDrawable == null) {
            bgDrawable = context.getResources().getDrawable(R.drawable.bg_progressbar_bg);
        }
        initViews(progressDrawable, bgDrawable);
    }

    /**
     * The fill image comes from the progressDrawable field, and fillDrawable only decides whether
     * this step runs. The one-argument constructor passes nulls, so it keeps the drawables defined
     * in the layout.
     */
    private void initViews(Drawable fillDrawable, Drawable bgDrawable) {
        handler = new ProgressHandler(this);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.widget_progressbar, this);

        progressView = findViewById(R.id.progress);
        backgroundView = findViewById(R.id.progress_bg);

        if(!isInEditMode()) {
            if (fillDrawable != null && bgDrawable != null) {
                backgroundView.setBackgroundDrawable(bgDrawable);
                // The view with id progress must be an ImageView, or this cast fails.
                ImageView imageView = (ImageView) progressView;
                imageView.setImageDrawable(progressDrawable);
            }
            setProgress(0);
        }
    }

    public void advanceProgress()
    {
        setProgress(progress + step);
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void setMinStart(float minStart) {
        this.minStart = minStart;
    }

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * A value above maxProgress becomes maxProgress, and one strictly between 0 and minStart
     * becomes minStart; anything else, including 0 and negatives, is kept. With max 100 and
     * minStart 8, 3 becomes 8 and 120 becomes 100.
     */
    public void setProgress(float progress) {
        if (progress > maxProgress) {
            this.progress = maxProgress;
        } else if (progress > 0 && progress < minStart){
            this.progress = minStart;
        } else {
            this.progress = progress;
        }

        int right = backgroundView.getRight();
        int left = backgroundView.getLeft();
        int top = backgroundView.getTop();
        int bottom = backgroundView.getBottom();
        // Before attachment, the redraw of the background's rectangle is queued rather than
        // requested directly.
        if (!attached) {
            postInvalidate(left, top, right, bottom);
        } else {
            invalidate(left, top, right, bottom);
        }
    }

    public float getProgress() {
        return progress;
    }

    public void setProgressAndRelayout(float progress) {
        if (progress > maxProgress) {
            this.progress = maxProgress;
        } else if (progress > 0 && progress < minStart){
            this.progress = minStart;
        } else {
            this.progress = progress;
        }

        // Before attachment, the width update is posted to the message queue in a RelayoutRunnable
        // instead of running at once.
        if (!attached) {
            post(new RelayoutRunnable(this));
        } else {
            updateProgressWidth();
        }
    }

    final void updateProgressWidth()
    {
        int padding = backgroundView.getPaddingLeft() +  backgroundView.getPaddingRight();
        int totalwidth = getWidth();

        // The bar width is the whole view width less the background's horizontal padding, scaled
        // by progress. A width of 220, padding of 20 and progress 50 of 100 give 100 px.
        int width = (int)((totalwidth - padding) * progress / maxProgress);
        // LayoutParams here resolves to LinearLayout.LayoutParams, so the fill view must carry
        // that type or the cast fails.
        LayoutParams llp = (LayoutParams) progressView.getLayoutParams();
        llp.width = width;
        progressView.setLayoutParams(llp);
    }

    public void setMax(int max) {
        this.maxProgress = max;
    }

    public float getMax() {
        return maxProgress;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int padding = backgroundView.getPaddingLeft() + backgroundView.getPaddingRight();
        int totalwidth = getWidth();

        int width = (int)((totalwidth - padding) * progress / maxProgress);

        // The fill starts inside the background's left and top padding and ends above its bottom
        // padding. These bounds are recomputed on each draw pass before the children are drawn.
        int left = backgroundView.getLeft() + backgroundView.getPaddingLeft();
        int top = backgroundView.getTop() + backgroundView.getPaddingTop();
        int bottom = backgroundView.getBottom() - backgroundView.getPaddingBottom();

        if (progressDrawable != null) {
            progressDrawable.setBounds(left, top, left + width, bottom);
            progressDrawable.invalidateSelf();
        }
        super.dispatchDraw(canvas);
    }


}
