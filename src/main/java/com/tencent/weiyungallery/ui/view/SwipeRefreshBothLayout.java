/*
 * Lets a screen choose the view whose scroll position decides whether a pull down may begin. It
 * also forwards a few SwipeRefreshLayout setters under other names.
 */
package com.tencent.weiyungallery.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Swipe-to-refresh whose list may sit deeper than its direct child (a pager, a header above the
 * list, a PullToRefreshBase that takes the pull up): the pull down starts only when that list is at
 * its top.
 */
public class SwipeRefreshBothLayout extends SwipeRefreshLayout {

    private View scrollTarget;

    public SwipeRefreshBothLayout(Context context) {
        super(context);
    }

    public SwipeRefreshBothLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any View works if its canScrollVertically reflects the list; PullToRefreshBase forwards that
     * call to its content.
     */
    public void setRecyclerView(View list) {
        scrollTarget = list;
    }

    public void setRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setColorScheme(int... colorResIds) {
        setColorSchemeResources(colorResIds);
    }

    /**
     * Where the spinner comes to rest, in pixels from the top (e.g. below a title bar).
     */
    public void setDragDistance(boolean scale, float distance) {
        // The distance is truncated to whole pixels: 120.7 becomes 120.
        setProgressViewEndTarget(scale, (int) distance);
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollTarget != null) {
            // Direction -1 asks about scrolling up; while the target can still scroll up, no
            // refresh pull starts.
            return scrollTarget.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
