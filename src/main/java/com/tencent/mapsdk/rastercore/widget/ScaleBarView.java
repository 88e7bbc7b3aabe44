/*
 * Draws a map scale bar. A distance taken from a per-zoom table is converted to pixels with the
 * current meters per pixel, then doubled or halved until the bar fits the view. It is drawn as a
 * gray base line with black and white halves and labels for 0, the half distance and the full
 * distance. Alignment picks left, center or right placement, and fadeIn and fadeOut animate the
 * view's alpha.
 */
package com.tencent.mapsdk.rastercore.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.tencent.mapsdk.rastercore.map.MapContext;

public final class ScaleBarView extends View {

    /**
     * Start distances in meters, indexed by zoom level. The table has 23 entries, so onDraw needs
     * a level from 0 to 22.
     */
    private static final int[] SCALE_TABLE = {12000000, 6000000, 3000000, 1500000, 800000, 400000, 200000, 100000, 50000, 25000, 12000,
            6000, 3000, 1500, 800, 400, 200, 100, 50, 25, 17, 8, 4};

    private Paint mBlackPaint;
    private Paint mGrayPaint;
    private Paint mWhitePaint;
    private Paint mTextPaint;
    private Rect mTextBounds;

    private MapContext mMapEngine;

    private int mAlignment = 0; // 对齐方式，1表示居中，2表示右对齐，其他值表示左对齐

    private String mText = "";
    private String mHalfText;
    private int mHalf = 0;
    private int mLength = 0;
    private int mViewWidth = 0;
    private int mStartX = 10;
    private int mEndX = 0;
    /**
     * Side margin in pixels, also used as the gap between the bar and the labels above it.
     */
    private int mMargin = 10;
    private int mPosY = 0;
    private int mMidX = 0;
    private AlphaAnimation mShowAnimation = null;
    private AlphaAnimation mHideAnimation = null;

    /**
     * 构造函数
     *
     * @param engine 上下文环境
     */
    public ScaleBarView(MapContext engine) {
        super(MapContext.getContext());
        this.mMapEngine = engine;

        this.mBlackPaint = new Paint();
        this.mBlackPaint.setAntiAlias(true);
        this.mBlackPaint.setColor(Color.BLACK);
        this.mBlackPaint.setStrokeWidth(6 * engine.getMapConfig().getDensity());
        this.mBlackPaint.setStyle(Paint.Style.STROKE);

        this.mGrayPaint = new Paint();
        this.mGrayPaint.setAntiAlias(true);
        this.mGrayPaint.setColor(Color.rgb(100, 100, 100));
        // The gray line is the widest of the three strokes, so it shows as an outline around the
        // black and white halves.
        this.mGrayPaint.setStrokeWidth(10 * engine.getMapConfig().getDensity());
        this.mGrayPaint.setStyle(Paint.Style.STROKE);

        this.mWhitePaint = new Paint();
        this.mWhitePaint.setAntiAlias(true);
        this.mWhitePaint.setColor(Color.rgb(255, 255, 255));
        this.mWhitePaint.setStrokeWidth(7 * engine.getMapConfig().getDensity());
        this.mWhitePaint.setStyle(Paint.Style.STROKE);

        this.mTextPaint = new Paint();
        this.mTextPaint.setAntiAlias(true);
        this.mTextPaint.setColor(Color.BLACK);
        this.mTextPaint.setTextSize(25 * engine.getMapConfig().getDensity());
        mTextBounds = new Rect();
    }

    public static void resetState() {
    }

    public static void reserveState() {
    }

    /**
     * 释放ScaleBarView中的资源
     */
    public final void release() {
        // onDraw must not run after release, because it uses the paints and bounds set to null
        // here.
        this.clearAnimation();
        this.mBlackPaint = null;
        this.mTextPaint = null;
        this.mTextBounds = null;
        this.mText = null;
        this.mGrayPaint = null;
    }

    /**
     * 设置 scale bar view 在控件中的相对位置
     *
     * @param align 1表示居中，2表示右对齐，其他值表示左对齐
     */
    public final void setAlignment(int align) {
        mAlignment = align;
    }

    /**
     * 渐变消失
     */
    public final void fadeOut() {
        // Fades only a visible view; fill-after keeps it at alpha 0 once the 2 s animation ends.
        if (this.isShown()) {
            this.clearAnimation();
            mHideAnimation = new AlphaAnimation(1, 0);
            mHideAnimation.setDuration(2000);
            mHideAnimation.setFillAfter(true);
            this.startAnimation(mHideAnimation);
        }
    }

    /**
     * 渐变显示
     */
    public final void fadeIn() {
        // Cancels any running fade first, so the 0.5 s fade-in starts from alpha 0.
        this.clearAnimation();
        mShowAnimation = new AlphaAnimation(0, 1);
        mShowAnimation.setDuration(500);
        mShowAnimation.setFillAfter(true);
        this.startAnimation(mShowAnimation);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // 示例: 1px代表多少米
        double pixelMeter = mMapEngine.getMapState().getMetersPerPixel();
        // 先拿到当前zoom，相应的scale
        int index = mMapEngine.getMapProjection().getZoom().getLevel();
        int nowDistance = SCALE_TABLE[index];
        // 转换成屏幕上的长度
        double nowLength = nowDistance / pixelMeter;

        mViewWidth = mMapEngine.getMapProjection().getWidth();
        // Doubles until the bar is at least a fifth of the width. Example: width 1080 and 2 m per
        // pixel, starting at 200 m, gives 100 px, then 200 px, then 400 px for 800 m.
        while (nowLength < (mViewWidth / 5)) {
            nowLength *= 2;
            nowDistance *= 2;
        }

        // With margin 10 this returns for widths of 100 px or less, where no bar length can fit.
        if (mViewWidth - mMargin * 2 - 80 <= 0) {
            return;
        }
        // length 最多到屏幕宽度减去两侧边距再减去80px
        while (nowLength > (mViewWidth - mMargin * 2 - 80)) {
            nowLength /= 2;
            nowDistance /= 2;
        }
        while (nowLength > (mViewWidth - mMargin * 2 - 80)) {
            nowLength = nowLength / 2;
            nowDistance = nowDistance / 2;
        }

        // 取审美尺度绘制比例尺
        this.mLength = (int) nowLength;
        String unit = "";
        // Above 2000 m the distance is shown in whole km by integer division. For example, 6000
        // gives "6km" with a half label of 3, while 800 gives "800m" with 400.
        if (nowDistance > 2 * 1000) {
            nowDistance = nowDistance / 1000;
            unit = "km";
        } else {
            unit = "m";
        }
        mText = nowDistance + unit;
        mHalfText = (nowDistance / 2) + "";
        // mHalf is 0 only for a distance of 0 or 1 m, which turns the second half black and hides
        // the half label.
        mHalf = (nowDistance / 2);

        if (!mText.equals("") && mLength != 0) {
            // 获取字符串的边界，借以显示在合适的位置
            mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);

            // The bar sits 8 px plus the black stroke width above the view's bottom.
            this.mPosY = (int) (getHeight() - 8 - this.mBlackPaint.getStrokeWidth());

            mViewWidth = mMapEngine.getMapProjection().getWidth();

            // Example: with width 1080 and length 400, centering gives 340 to 740, and right
            // alignment gives 670 to 1070.
            if (mAlignment == 1) {
                this.mStartX = (mViewWidth / 2) - (this.mLength / 2);
                this.mEndX = (mViewWidth / 2) + (this.mLength / 2);
            } else if (mAlignment == 2) {
                this.mStartX = mViewWidth - mMargin - this.mLength;
                this.mEndX = mViewWidth - mMargin;
            } else {
                // 居左
                this.mStartX = this.mMargin;
                this.mEndX = this.mMargin + this.mLength;
            }

            this.mMidX = (this.mStartX + this.mEndX) / 2;

            // 背景的灰色线条从 mStartX 到 mEndX
            canvas.drawLine(this.mStartX, this.mPosY, this.mEndX, this.mPosY, this.mGrayPaint);

            // 第一段黑色线条从 mStartX 往右 4 个像素处到中点
            canvas.drawLine(this.mStartX + 4 * mMapEngine.getMapConfig().getDensity(), this.mPosY, this.mMidX, this.mPosY,
                    this.mBlackPaint);
            canvas.drawText("0", this.mStartX - 6 * mMapEngine.getMapConfig().getDensity(), this.mPosY - mMargin, this.mTextPaint);
            // Labels are placed using an estimate of 6 px per character times density, so the full
            // text ends near mEndX and the half text near the middle.
            canvas.drawText(mText, this.mEndX - this.mText.length() * 6 * mMapEngine.getMapConfig().getDensity(), this.mPosY - mMargin,
                    this.mTextPaint);
            if (mHalf != 0) {
                canvas.drawText(mHalfText, this.mMidX - mHalfText.length() * 6 * mMapEngine.getMapConfig().getDensity(), this.mPosY - 10,
                        this.mTextPaint);
                // 绘制第二段的白色线条
                canvas.drawLine(this.mMidX, this.mPosY, this.mEndX - 4 * mMapEngine.getMapConfig().getDensity(), this.mPosY, this.mWhitePaint);
            } else {
                // 第二段用黑色线条，从中点到 mEndX 往左 4 个像素处
                canvas.drawLine(this.mMidX, this.mPosY, this.mEndX - 4 * mMapEngine.getMapConfig().getDensity(), this.mPosY, this.mBlackPaint);
            }
        }
    }
}
