package com.tencent.weiyungallery.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

// 让GirdView中的Item高度自适应

public class AutoHeightGridLayoutManager extends android.support.v7.widget.GridLayoutManager {
    public AutoHeightGridLayoutManager(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public AutoHeightGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public AutoHeightGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Width comes from the size of widthSpec and height from the measured height of the view
        // at index 0 times the rows, so every row takes that item's height.
        if (state.getItemCount() == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        View view = recycler.getViewForPosition(0);
        measureChild(view, 0, 0);
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = view.getMeasuredHeight() * ((state.getItemCount() + getSpanCount() - 1) / getSpanCount());
        // The spec mode is ignored: any width mode yields the spec size.
        setMeasuredDimension(width, height);
    }
}
