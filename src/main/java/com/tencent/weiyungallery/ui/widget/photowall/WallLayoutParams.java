/*
 * Layout params that carry a child's left and top offset inside NumberFitPhotoWall. onMeasure
 * writes them and onLayout reads them; both start at 0.
 */
package com.tencent.weiyungallery.ui.widget.photowall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class WallLayoutParams extends ViewGroup.LayoutParams {
    public int left = 0;
    public int top = 0;

    public WallLayoutParams(int width, int height) {
        super(width, height);
    }

    public WallLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WallLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
