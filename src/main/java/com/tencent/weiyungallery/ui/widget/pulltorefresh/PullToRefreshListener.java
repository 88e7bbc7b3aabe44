package com.tencent.weiyungallery.ui.widget.pulltorefresh;

/**
 * Called by a PullToRefreshBase when a pull past the threshold is released; the view stays in the
 * refreshing state until onRefreshComplete.
 */
public interface PullToRefreshListener {

    void onPullDownToRefresh(PullToRefreshBase refreshView);

    void onPullUpToRefresh(PullToRefreshBase refreshView);
}
