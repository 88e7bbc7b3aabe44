package com.tencent.weiyungallery.ui.view;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * What a screen hands to SwipeRefreshBothLayout.setOnRefreshListener: onRefresh runs on a pull down
 * at the top; loading further pages on a pull up is left to the PullToRefreshBase inside.
 */
public interface OnLoadMoreListener extends SwipeRefreshLayout.OnRefreshListener {
}
