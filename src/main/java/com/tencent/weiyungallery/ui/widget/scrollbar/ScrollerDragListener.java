/*
 * Scrolls the list when the panel is dragged, to the item at the dragged fraction of the item
 * count.
 */
package com.tencent.weiyungallery.ui.widget.scrollbar;

public class ScrollerDragListener implements FastScrollListener{
    final FastScroller fastScroller;
    public ScrollerDragListener(FastScroller fastScroller){
        this.fastScroller = fastScroller;
    }
    @Override
    public void onFastScrollMoved(float fraction) {
        fastScroller.recyclerView.getAdapter().getItemCount();
        // E.g. 200 items at 0.25 gives position 50; the cast truncates toward zero.
        int top = (int)(fastScroller.recyclerView.getAdapter().getItemCount() * fraction);
        fastScroller.recyclerView.scrollToPosition(top);
    }

    @Override
    public void onFastScrollStop() {
    }
}
