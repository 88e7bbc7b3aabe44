/*
 * Lays out children as a grid of equal square cells whose size depends on how many children there
 * are. onMeasure computes the cell size, measures each child exactly to it and stores the child's
 * left and top offset in its WallLayoutParams. onLayout then places each child at those offsets.
 * The layout params overrides make children carry WallLayoutParams, which both passes cast to.
 */
package com.tencent.weiyungallery.ui.widget.photowall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.utils.ScreenUtils;

/**
 * Photo墙布局
 */

public class NumberFitPhotoWall extends ViewGroup {

    /*
     * 每行的图片数
     */
    protected final int columnCount = 3;

    /*
     * 图片之间的空隙大小
     */
    protected int spacing = 10;

    protected int itemWidth;
    protected int itemHeight;

    public NumberFitPhotoWall(Context context) {
        super(context);
    }

    public NumberFitPhotoWall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberFitPhotoWall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new WallLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new WallLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new WallLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof WallLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        View child;
        int count = this.getChildCount();

        // measure each child
        itemWidth = calculateItemWidth(count);
        itemHeight = itemWidth;
        // EXACTLY specs force every child to the cell size, whatever its own layout params ask
        // for.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);

        WallLayoutParams lp;
        for (int index = 0; index < count; index++) {
            child = this.getChildAt(index);
            this.measureChild(child, childWidthSpec, childHeightSpec);
            lp = (WallLayoutParams) child.getLayoutParams();
            // Row-major placement: with 3 columns, child 4 goes to column 1 of row 1, at offset
            // (itemWidth + spacing, itemHeight + spacing).
            lp.left = index % columnCount * (itemWidth + spacing);
            lp.top = index / columnCount * (itemHeight + spacing);
        }

        // With less than a full row, the width shrinks to the cells used, each counting one
        // spacing; otherwise the spec's width is taken as given. The height is the rounded-up row
        // count times (itemHeight + spacing), so 4 children give 2 rows.
        int wallWidth = count < columnCount ? (itemWidth + spacing) * count : widthSize;
        setMeasuredDimension(wallWidth, (int) Math.ceil(count / (double) columnCount) * (itemHeight + spacing));

    }

    /**
     * One child spans the screen width; two or three share it with spacing between them; any other
     * count, including zero, uses the three-column width. For example, a 1080 px screen with two
     * children gives (1080 - 10) / 2 = 535.
     */
    protected int calculateItemWidth(int allCount) {
        if (allCount == 1) {
            return ScreenUtils.getScreenWidth();
        }
        if (allCount > 1 && allCount <= 3) {
            return (ScreenUtils.getScreenWidth() - spacing * (allCount - 1)) / allCount;
        } else {
            return (ScreenUtils.getScreenWidth() - spacing * 2) / columnCount;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child;
        int index;
        int childCount = this.getChildCount();

        WallLayoutParams lp;
        for (index = 0; index < childCount; index++) {
            child = this.getChildAt(index);
            lp = (WallLayoutParams) child.getLayoutParams();
            child.layout(lp.left, lp.top, lp.left + itemWidth, lp.top + itemHeight);
        }
    }
}
