/*
 * A FrameLayout whose onMeasure only defers to FrameLayout, so it measures exactly as FrameLayout
 * does and applies no width-to-height rule.
 */
package com.tencent.weiyungallery.ui.widget.photowall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super ( context, attrs );
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super ( context, attrs, defStyleAttr );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
