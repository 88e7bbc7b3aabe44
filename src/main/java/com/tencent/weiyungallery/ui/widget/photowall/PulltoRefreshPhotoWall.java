/*
 * Uses a RecyclerView with a three-span GridLayoutManager as the refreshable view of
 * PullToRefreshBase. It answers the base class's checks for whether the list sits at its top or
 * bottom edge. setAdapter passes the span count to the PhotoAdapter before attaching it, so cells
 * are sized to match the columns.
 */
package com.tencent.weiyungallery.ui.widget.photowall;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * 支持下拉加载更多的PhotoWall
 */

public class PulltoRefreshPhotoWall extends PullToRefreshBase {

    private GridLayoutManager layoutManager;
    private int spanCount;
    private PhotoAdapter adapter;

    public PulltoRefreshPhotoWall(Context context) {
        super(context);
    }

    public PulltoRefreshPhotoWall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createRecyclerView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Returns true only when the last attached child is the adapter's last item and its bottom
        // is at or above the RecyclerView's bottom; an empty list returns false.
        RecyclerView recyclerView = (RecyclerView) refreshableView;
        if (recyclerView.getChildCount() == 0) {
            return false;
        }
        int lastItemPosition = recyclerView.getChildCount() - 1;
        View lastItemView = recyclerView.getChildAt(lastItemPosition);
        int lastChildPosition = recyclerView.getChildAdapterPosition(lastItemView);
        int totalItemCount = recyclerView.getAdapter().getItemCount();
        if (lastChildPosition >= totalItemCount - 1) {
            return recyclerView.getChildAt(lastItemPosition).getBottom() <= recyclerView.getBottom();
        }
        return false;
    }

    @Override
    public boolean isReadyForPullStart() {
        // Returns true when the list is empty, or when the first attached child is item 0 and its
        // top sits exactly at the top padding.
        RecyclerView recyclerView = (RecyclerView) refreshableView;
        if (recyclerView.getChildCount() > 0) {
            if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) == 0) {
                return recyclerView.getChildAt(0).getTop() == recyclerView.getPaddingTop();
            }
            return false;
        }

        return true;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        // Stored in the base class's refreshableView and also returned, so the casts in the other
        // methods find it.
        refreshableView = new RecyclerView(context, attrs);
        ((RecyclerView) refreshableView).setBackgroundColor(Color.WHITE);
        // Fixed at 3 and set before setAdapter reads it.
        spanCount = 3;
        layoutManager = new GridLayoutManager ( getContext(), spanCount );
        ((RecyclerView) refreshableView).setLayoutManager(layoutManager);
        return (RecyclerView) refreshableView;
    }

    public GridLayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    public void setAdapter(PhotoAdapter photoAdapter) {
        this.adapter = photoAdapter;
        // The column count is set before attaching, so the very first bind already sizes cells.
        adapter.setColumnCount(spanCount);
        ((RecyclerView) refreshableView).setAdapter(photoAdapter);
    }
}
