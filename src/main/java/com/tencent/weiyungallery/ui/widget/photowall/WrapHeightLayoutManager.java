/*
 * Grid layout manager that measures its own height as the sum of one child height per row, taken
 * from each row's first item. This lets a RecyclerView using it wrap its content.
 */
package com.tencent.weiyungallery.ui.widget.photowall;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 支持 wrapcontent的recyclerView的网格布局
 */

public class WrapHeightLayoutManager extends GridLayoutManager {

    public WrapHeightLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int lineHeight = 0;
        int height = 0;
        int childCount = state.getItemCount();
        for (int i = 0; i < childCount; i++) {
            // Every adapter item is fetched and measured on each pass, not only the visible ones.
            View child = recycler.getViewForPosition(i);
            measureChild(child, 0, 0);

            // Only each row's first item adds height. For example, 7 items in 3 spans add the
            // heights of items 0, 3 and 6.
            if(i%getSpanCount() == 0){
                lineHeight =  child.getMeasuredHeight();
                height += lineHeight;
            }
        }

        // The width is the spec's size, whatever its mode.
        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), height);
    }
}
