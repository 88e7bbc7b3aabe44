/*
 * Connects a RecyclerView, its LocalDayAdapter and a FastScrollerPanel. The constructor installs a
 * scroll listener that feeds list positions to the panel, a date creator that labels the panel,
 * and a drag listener that scrolls the list. It also holds the two conversions these share: list
 * position to ratio, and ratio back to a laid-out item.
 */
package com.tencent.weiyungallery.ui.widget.scrollbar;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.localalbum.adapter.LocalDayAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.VisibleItemFinder;

public class FastScroller {
    final RecyclerView recyclerView;
    final LocalDayAdapter adapter;
    private final VisibleItemFinder firstVisibleHelper;
    final FastScrollerPanel panel;

    public FastScroller(FastScrollerPanel scrollPanel, RecyclerView recyclerView, LocalDayAdapter adapter){
        this.panel = scrollPanel;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        ScrollPositionListener scrollerPostionListener = new ScrollPositionListener(this);
        DatePanelCreator creator = new DatePanelCreator(this);
        ScrollerDragListener scrollerDragListener = new ScrollerDragListener(this);
        this.firstVisibleHelper = VisibleItemFinder.create(recyclerView);

        int panelHeight = this.recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.cloud_album_scroller_height);
        scrollPanel.setScrollerHeight(panelHeight);
        this.recyclerView.setOnScrollListener(scrollerPostionListener);//挂了监听
        this.recyclerView.setVerticalScrollBarEnabled(false);
        scrollPanel.setPanelViewCreator(creator);//to create the panel

        scrollPanel.setOnFastScrollListener(scrollerDragListener);//滚动条动过；
    }


    /**
     * Ratio of the first visible position to the number of possible first positions; e.g. first
     * 10, 5 laid out, 55 items gives 10 / 51 ≈ 0.196.
     */
    final float computeRatio(int first, int count, int total) {
        return first / ((float) (total - count + 1));
    }



    /**
     * Clamps fraction to 0..1, turns it into a pixel offset down the RecyclerView, and returns the
     * adapter position of the first laid-out child whose bottom reaches that offset, or -1. E.g.
     * height 1000 and fraction 0.5 give 500; child bottoms 300 and 600 pick child 1, and with
     * first position 20 the result is 21.
     */
    final int getPositionAtOffset(float fraction) {
        if (fraction < 0) {
            fraction = 0;
        } else if (fraction > 1) {
            fraction = 1;
        }
        int i;
        View child;
        final RecyclerView view = recyclerView;
        final int offset = Math.round(view.getHeight() * fraction);
        final int firstPosition = firstVisibleHelper.findFirstVisiblePosition();
        final int childCount = recyclerView.getAdapter().getItemCount();
        for (i = 0; i < childCount; i++) {
            child = view.getChildAt(i);
            // getChildAt returns null beyond the laid-out children, so only those can match.
            if (child != null && offset <= child.getBottom()) {
                return  Math.max(i + firstPosition,-1);
            }
        }
        return -1;
    }

}
