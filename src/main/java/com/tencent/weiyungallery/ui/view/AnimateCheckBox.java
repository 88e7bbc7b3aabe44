/*
 * Checkbox view that draws one of two drawables centered in its padded area and can scale it with
 * an overshoot animation. All state changes go through setCheckedInternal, which notifies the
 * listener, may start the animation, stores the state and swaps currentDrawable. onMeasure sizes
 * the view from that drawable, onLayout records the size, and onDraw scales the drawable around
 * the content center.
 */
package com.tencent.weiyungallery.ui.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.tencent.weiyungallery.R;

public class AnimateCheckBox extends View {
    private CheckedChangeListener checkedChangeListener;
    private Drawable uncheckedDrawable;
    private Drawable checkedDrawable;
    private Drawable currentDrawable;

    private boolean checked = false;
    private int viewWidth;
    private int viewHeight;


    private int animDuration = 400;
    AnimatingListener animatingListener;
    /**
     * onDraw multiplies the content size by this; at 1 the drawable fills the padded area.
     */
    float scale = 1.0f;
    boolean animating = false;

    public AnimateCheckBox(Context context) {
        this(context, null);
    }

    public AnimateCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimateCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimateCheckBox, defStyle, 0);

        // Index 1 supplies the unchecked drawable and index 0 the checked one. A missing attribute
        // leaves null, which init replaces with the default icons.
        uncheckedDrawable = a.getDrawable(1);
        checkedDrawable = a.getDrawable(0);

        a.recycle();

        init(context);
    }

    private void init(Context context) {
        animating = false;
        if (uncheckedDrawable == null) {
            uncheckedDrawable = getResources().getDrawable(R.drawable.ico_checkbox_uns);
        }
        if (checkedDrawable == null) {
            checkedDrawable = getResources().getDrawable(R.drawable.ico_checkbox_s);
        }
        // Runs before any listener can be set, so at construction it only picks the unchecked
        // drawable; currentDrawable must be set here because onMeasure reads it.
        setCheckedInternal(checked, false);
    }

    public void updateDrawable(boolean checked) {
        if (checked) {
            currentDrawable = checkedDrawable;
        } else {
            currentDrawable = uncheckedDrawable;
        }
        invalidate();
    }

    private void setCheckedInternal(boolean checked, boolean anim) {
        // Notified on every call, whether or not the state changes.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged();
        }
        // Animates only on a change from unchecked to checked with anim true; check and uncheck
        // pass false, so they never animate.
        if (!this.checked && checked && anim) {
            startAnimation();
        }
        this.checked = checked;
        updateDrawable(this.checked);
    }

    public void check() {
        setCheckedInternal(true, false);
    }

    public void uncheck() {
        setCheckedInternal(false, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(currentDrawable.getIntrinsicWidth(), widthMeasureSpec);
        int height = measureSize(currentDrawable.getIntrinsicHeight(), heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY takes the spec size, AT_MOST caps the drawable size, and UNSPECIFIED keeps it; for
     * example, a 48 px drawable under AT_MOST 40 measures 40.
     */
    protected int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }

        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = Math.abs(right - left);
        viewHeight = Math.abs(bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the center of the padded area. With width 100 and padding left 10,
        // right 20, x = 100 - 20 - 70/2 = 45, which equals 10 + 35.
        canvas.translate(viewWidth - getPaddingRight() - (viewWidth - getPaddingLeft() - getPaddingRight()) / 2, getPaddingTop() + (viewHeight - getPaddingTop() - getPaddingBottom()) / 2);

        int w = (int) ((viewWidth - getPaddingLeft() - getPaddingRight()) * scale);
        int h = (int) ((viewHeight - getPaddingTop() - getPaddingBottom()) * scale);

        if (currentDrawable != null) {
            // The bounds are symmetric around the origin, so scaling shrinks toward the center. At
            // scale 0.7 and content width 70, w = 49 and the bounds run from -24 to 24.
            currentDrawable.setBounds(-w / 2, -h / 2, w / 2, h / 2);
            currentDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startAnimation() {
        if (!animating) {
            // Values rise from 0.7 to 1 over 400 ms; the overshoot interpolator with tension 3
            // carries them past 1 before they settle.
            ValueAnimator animator = ValueAnimator.ofFloat(0.7f, 1f).setDuration(400);
            animator.setInterpolator(new OvershootInterpolator(3));
            animator.start();
            animator.addUpdateListener(new ScaleUpdateListener(this));
        }
    }


    public void setAnimatingListener(AnimatingListener animatingListener) {
        this.animatingListener = animatingListener;

    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }
}
