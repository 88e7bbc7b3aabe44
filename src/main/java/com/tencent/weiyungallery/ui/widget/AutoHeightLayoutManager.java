/*
 * Turns off auto measure so RecyclerView asks this manager for its size. It then reports the
 * spec's width and a height of itemHeight for each item.
 */
package com.tencent.weiyungallery.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Vertical list as high as all its rows of the given height, for a list inside a scrolling page.
 */
public class AutoHeightLayoutManager extends LinearLayoutManager {
    private final int itemHeight;

    public AutoHeightLayoutManager(Context context, int itemHeight) {
        super(context);
        this.itemHeight = itemHeight;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // heightSpec is ignored: 5 items of 48 px give 240 px, whatever the parent offers.
        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), itemHeight * state.getItemCount());
    }
}
