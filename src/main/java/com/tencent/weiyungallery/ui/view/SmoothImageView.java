/*
 * Animates an image between a start rectangle and a centered fit inside this view, layered on
 * ImageViewTouch's normal drawing. setStartRect records the start rectangle, and
 * startEnterAnimation or startExitAnimation sets the state and the animating flag, then
 * invalidates. The next onDraw builds the TransformState, calls its prepare step and draws the
 * image through the current rectangle using the matrix from getBmpMatrix. It then clears animating
 * and starts a 400 ms animator that reports to TransformUpdateListener and
 * TransformAnimatorListener. When the state is neither 1 nor 2, the view draws as a plain
 * ImageViewTouch.
 */
package com.tencent.weiyungallery.ui.view;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.tencent.weiyungallery.ui.widget.imageviewtouch.ImageViewTouch;

import java.lang.reflect.Field;

public class SmoothImageView extends ImageViewTouch {

    private int startX, startY, startWidth, startHeight;
    private float upRatio;
    // 1 = enter animation, 2 = exit animation
    int state = 0;
    public boolean animating = false;
    TransformState transformState;
    OnTransformListener transformListener;
    private Matrix drawMatrix;
    float scrollOffset = 0f;

    public SmoothImageView(Context context) {
        super(context);
        initMatrix();
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMatrix();
    }

    public SmoothImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMatrix();
    }

    private void initMatrix(){
        drawMatrix = new Matrix();
    }

    /**
     * Stores the start rectangle, with y reduced by the status bar height; that height is 0 when
     * it cannot be read.
     */
    public void setStartRect(int w, int h, int x, int y, float upRatio){
        startWidth = w;
        startHeight = h;
        startX = x;
        startY = y;

        startY = startY - getStatusBarHeight(getContext());

        this.upRatio = upRatio;
    }

    /**
     * Returns 0 unless both arguments are non-null and the drawable is at least as tall as it is
     * wide. The drawable is scaled to the view's width, and integer division truncates its height.
     * For a 1000x1600 view and a 1000x2000 drawable, newWidth 0.3 gives 600 > 500 and a result of
     * 0.2; newWidth 0.2 gives 0.5 - 0.5*1600/2000 = 0.1.
     */
    public static float calculateCropOffset(float newWidth, View view, Drawable drawable) {
        float invisible = 0;
        if (drawable != null && view != null && drawable.getIntrinsicHeight() >= drawable.getIntrinsicWidth()) {
            float targetBitmapWidth = view.getWidth();
            float targetBitmapHeight = view.getWidth() * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            if (targetBitmapHeight * newWidth > 0.5 * targetBitmapWidth) {
                invisible = 0.5f - newWidth;
            } else {
                invisible = 0.5f - 0.5f * view.getHeight() / targetBitmapHeight;
            }
        }
        return invisible;
    }

    /**
     * Reads the status bar dimension id from the platform's internal R.dimen by reflection and
     * resolves it to pixels. Any failure prints a stack trace and yields 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer
                    .parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources()
                    .getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Sets the mode without starting anything; a value other than 1 or 2 makes onDraw draw
     * normally and clear animating.
     */
    public void setState(int state){
        this.state = state;
    }


    public void startEnterAnimation() {
        state = 1;
        animating = true;
        invalidate();
    }

    public void startExitAnimation() {
        state = 2;
        animating = true;
        invalidate();
    }

    /**
     * Builds the transform only once, only after layout gives a non-zero size, and only when the
     * drawable is not a ColorDrawable. Start rectangles set later do not change an existing state.
     */
    private void initTransformState(){
        if(getDrawable() == null){
            return;
        }
        Drawable drawable = getDrawable();

        if (drawable instanceof ColorDrawable)
            return;

        if(transformState == null && getWidth() != 0 && getHeight() != 0) {
            transformState = new TransformState(this);
            //计算起始缩放比例
            float sx = (float) startWidth / drawable.getIntrinsicWidth();
            float sy = (float) startHeight / drawable.getIntrinsicHeight();
            // The start scale is the larger ratio, so the image covers the start rectangle; the
            // end scale is the smaller one, so it fits the view. A 1000x500 image, a 100x100 start
            // and a 1080x1920 view give 0.2 and 1.08.
            transformState.startScale = sx > sy ? sx : sy;
            //计算最终缩放比例
            float sx2 = (float) getWidth() / drawable.getIntrinsicWidth();
            float sy2 = (float) getHeight() / drawable.getIntrinsicHeight();
            transformState.endScale = sx2 < sy2 ? sx2 : sy2;

            //起始位置
            transformState.startRect = new RectState(this);
            transformState.startRect.left = startX;
            transformState.startRect.top = startY;
            transformState.startRect.width = startWidth;
            transformState.startRect.height = startHeight;
            //最终位置
            transformState.endRect = new RectState(this);
            float width = drawable.getIntrinsicWidth() * transformState.endScale;
            float height = drawable.getIntrinsicHeight() * transformState.endScale;
            // The end rectangle is centered; in the example it is 1080x540 at left 0, top (1920 -
            // 540) / 2 = 690.
            transformState.endRect.left = ((float)getWidth() - width)/2f;
            transformState.endRect.top = ((float)getHeight() - height)/2f;
            transformState.endRect.width = width;
            transformState.endRect.height = height;
            //当前位置
            transformState.currentRect = new RectState(this);
        }

    }

    /**
     * Scales by the current scale, then shifts so the scaled image's center lands on the center of
     * the current rectangle. A 1000-wide image at 0.2 is 200 wide, and a 100-wide rectangle shifts
     * it left by 50, trimming both sides equally.
     */
    private void getBmpMatrix(){
        if(getDrawable() == null || transformState == null){
            return;
        }
        Drawable drawable = getDrawable();
        drawMatrix.setScale(transformState.currentScale, transformState.currentScale);
        drawMatrix.postTranslate(-(drawable.getIntrinsicWidth() * transformState.currentScale /2f - transformState.currentRect.width/2f)
                ,-(drawable.getIntrinsicHeight() * transformState.currentScale /2f - transformState.currentRect.height/2f) );
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // With no drawable, nothing is drawn at all, not even the superclass content.
        if(getDrawable() == null){
            return;
        }
        if(state != 1 && state != 2){
            animating = false;
            super.onDraw(canvas);

        }else {

            // Runs while animating is set. If the state cannot be built yet, the normal drawing is
            // used and animating stays set, so the next frame tries again.
            if(animating){
                initTransformState();
            }
            if (transformState == null) {
                super.onDraw(canvas);
            } else {
                if (animating) {
                    if (state == 1) {// to big
                        transformState.prepareEnter();
                    } else {// to small
                        transformState.prepareExit();
                    }
                }

                // Draw the current Image
                int saveCount = canvas.getSaveCount();
                canvas.save();

                getBmpMatrix();
                float upHeight = getDrawable().getIntrinsicHeight() * transformState.currentScale * upRatio;
                // The canvas moves down by upHeight, which is upRatio times the scaled image
                // height, and the clip moves back up by the same amount. The visible window stays
                // on the current rectangle while the image inside it sits lower.
                canvas.translate(transformState.currentRect.left, upHeight + transformState.currentRect.top);
                canvas.clipRect(0, -upHeight, transformState.currentRect.width,  -upHeight + transformState.currentRect.height);

                Matrix drawableMatrix = new Matrix();
                // scrollOffset shifts the image upward inside the window.
                drawableMatrix.postTranslate(0, -scrollOffset);
                canvas.concat(drawableMatrix);
                canvas.concat(drawMatrix);
                getDrawable().draw(canvas);

                canvas.restoreToCount(saveCount);
                // Clearing animating before starting the animator keeps later frames from creating
                // another animator.
                if (animating) {
                    animating = false;
                    runAnimation(state);
                }
            }
        }
    }

    private void runAnimation(final int state){
        if(transformState == null){
            return;
        }
        final ValueAnimator animator = new ValueAnimator();
        animator.setDuration(400);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Enter runs from start values to end values and exit runs the reverse; upheight goes from
        // 0 to the end height times upRatio, or back.
        if(state == 1){
            animator.setValues(
                    PropertyValuesHolder.ofFloat("scale", transformState.startScale, transformState.endScale),
                    PropertyValuesHolder.ofFloat("left", transformState.startRect.left, transformState.endRect.left),
                    PropertyValuesHolder.ofFloat("top", transformState.startRect.top, transformState.endRect.top),
                    PropertyValuesHolder.ofFloat("width", transformState.startRect.width, transformState.endRect.width),
                    PropertyValuesHolder.ofFloat("height", transformState.startRect.height, transformState.endRect.height),
                    PropertyValuesHolder.ofFloat("upheight", 0f, transformState.endRect.height * upRatio)
            );
        }else{
            animator.setValues(
                    PropertyValuesHolder.ofFloat("scale", transformState.endScale, transformState.startScale),
                    PropertyValuesHolder.ofFloat("left", transformState.endRect.left, transformState.startRect.left),
                    PropertyValuesHolder.ofFloat("top", transformState.endRect.top, transformState.startRect.top),
                    PropertyValuesHolder.ofFloat("width", transformState.endRect.width, transformState.startRect.width),
                    PropertyValuesHolder.ofFloat("height",  transformState.endRect.height, transformState.startRect.height),
                    PropertyValuesHolder.ofFloat("upheight", transformState.endRect.height * upRatio, 0f)
            );
        }
        animator.addUpdateListener(new TransformUpdateListener(this));
        animator.addListener(new TransformAnimatorListener(this, state));
        animator.start();
    }

    public void setOnTransformListener(OnTransformListener listener){
        transformListener = listener;
    }
}
