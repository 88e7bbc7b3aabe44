/*
 * Turns RecyclerView scrolling into a position ratio for the panel. Each scroll event reads the
 * first visible position, the laid-out child count and the item count, converts them with
 * FastScroller.computeRatio and passes the result to updateScrollPosition.
 */
package com.tencent.weiyungallery.ui.widget.scrollbar;

import android.support.v7.widget.RecyclerView;

import com.tencent.weiyungallery.ui.widget.recycler.VisibleItemFinder;

public class ScrollPositionListener extends RecyclerView.OnScrollListener {
    final FastScroller fastScroller;
    public ScrollPositionListener(FastScroller fastScroller){
        this.fastScroller = fastScroller;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        VisibleItemFinder helper = VisibleItemFinder.create(recyclerView);
        int childCount = recyclerView.getChildCount();
        int total = recyclerView.getLayoutManager().getItemCount();
        int firstVisibleScreenItemPosition = helper.findFirstVisiblePosition();
        fastScroller.panel.getStatus();
        //如果当前状态是滚动隐藏
        if (fastScroller.panel.getStatus() == FastScrollerPanel.STATUS_AUTO_HIDE) {
            fastScroller.panel.hideScroller();
            final float position = fastScroller.computeRatio(
                    firstVisibleScreenItemPosition, childCount, total);
            fastScroller.panel.updateScrollPosition(position);
        }


        // E.g. first 30, 10 laid out, 100 items gives 30 / 91 ≈ 0.33.
        float position = fastScroller.computeRatio(
                firstVisibleScreenItemPosition, childCount, total);
        fastScroller.panel.updateScrollPosition(position);

        super.onScrolled(recyclerView, dx, dy);
    }

}
