/*
 * Called by BaseRecyclerAdapter when the paging row is bound and loadingMore is false.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

/**
 * 加载更多数据的回调
 */
public interface LoadMoreListener {
  void onLoadMore();
}
