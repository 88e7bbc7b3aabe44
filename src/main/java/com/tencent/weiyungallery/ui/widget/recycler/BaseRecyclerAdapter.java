/*
 * Base adapter that lays out an optional header, then the data list, then a row that is either a
 * load-more paging row (when loadMoreEnabled) or a footer, and maps adapter positions to data
 * indexes. Subclasses supply item views and binding through createItemView, createItemViewHolder
 * and bindItemViewHolder. getItemViewType reserves the negative types -1, -2 and -3 for the rows
 * that are not data. Binding the paging row calls loadMoreListener and sets loadingMore, and click
 * handlers are attached at bind time from the registered listeners.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 将headview  footerview paging 加入到RecyclerAdapter 中去
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Negative values keep these rows apart from data view types, which default to 0 through the
   * superclass.
   */
  public static final int TYPE_HEADER = -1;
  public static final int TYPE_FOOTER = -2;
  public static final int TYPE_PAGING = -3;
  public Context context;
  protected LayoutInflater inflater;
  protected RecyclerView recyclerView;
  protected ArrayList<T> data = new ArrayList<T>();
  protected ArrayList<T> cachedData = new ArrayList<T>();
  protected boolean selectMode = false;
  View headerView;
  ItemClickListener itemClickListener;
  HeaderClickListener headerClickListener;
  private View footerView;
  private boolean loadMoreEnabled;
  /**
   * Set when the paging row triggers onLoadMore; while it is true, later binds of that row do not
   * call the listener again.
   */
  private boolean loadingMore;
  private LoadMoreListener loadMoreListener;

  public BaseRecyclerAdapter(Context context, RecyclerView recyclerView) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.recyclerView = recyclerView;
  }

  public BaseRecyclerAdapter(Context context) {
    this(context, null);
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    if (viewType == TYPE_HEADER) {
      return createHeaderViewHolder(headerView,viewGroup,viewType);
    }
    if (viewType == TYPE_FOOTER) {
      return createFooterViewHolder(footerView,viewGroup,viewType);
    }

    if (viewType == TYPE_PAGING) {
      // The paging row inflates loading_layout each time it is created and reuses FooterViewHolder
      // as its holder type.
      View pagingView = LayoutInflater.from(viewGroup.getContext())
              .inflate(R.layout.loading_layout, viewGroup, false);
      return new FooterViewHolder(pagingView);
    }
    return createItemViewHolder(createItemView(viewGroup, viewType), viewGroup, viewType);
  }

  protected abstract View createItemView(ViewGroup viewGroup, int viewType);

  protected abstract ItemViewHolder createItemViewHolder(View view,
                                                         ViewGroup viewGroup, int viewType);

  protected HeaderViewHolder createHeaderViewHolder(View headView, ViewGroup parent, int viewType) {
    return new HeaderViewHolder(headView);
  }

  protected FooterViewHolder createFooterViewHolder(View footerView, ViewGroup parent, int viewType) {
    return new FooterViewHolder(footerView);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder baseViewHolder,final int position) {
    int itemViewType = getItemViewType(position);
    if (itemViewType == TYPE_HEADER) {
      // A fresh HeaderClickHandler is set on every bind, and it reads headerClickListener only
      // when the header is clicked.
      if (headerClickListener != null)
        headerView.setOnClickListener(new HeaderClickHandler(this));
      onBindHeaderViewHolder((HeaderViewHolder) baseViewHolder);
    } else if (itemViewType == TYPE_FOOTER) {
      onBindFooterViewHolder((FooterViewHolder) baseViewHolder);
    } else if (itemViewType == TYPE_PAGING) {
      if (loadMoreEnabled && ! loadingMore && loadMoreListener != null){
        loadingMore = true;
        loadMoreListener.onLoadMore();
        // In a staggered grid the loading row is made full span so it stretches across all
        // columns; this happens only on the bind that starts a load.
        if (baseViewHolder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams){
          ((StaggeredGridLayoutManager.LayoutParams) baseViewHolder.itemView.getLayoutParams()).setFullSpan(true);
        }

      }
    } else {
      int dataPos = getDataPosition(position);
      // The handler captures the adapter position at bind time, and ItemClickHandler subtracts the
      // header count before reporting it.
      if (itemClickListener != null)
        baseViewHolder.itemView.setOnClickListener(new ItemClickHandler(this, position));
      // Subclasses get the data index first and the raw adapter position second, e.g. with a
      // header, adapter position 3 binds data index 2.
      bindItemViewHolder((ItemViewHolder) baseViewHolder, dataPos, position, itemViewType);
    }
  }

  public void setItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void setHeaderClickListener(HeaderClickListener headerClickListener) {
    this.headerClickListener = headerClickListener;
  }

  public abstract void bindItemViewHolder(ItemViewHolder holder, int adapterPosition, int bindingAdapterPosition,int itemViewType);

  public void onBindHeaderViewHolder(HeaderViewHolder baseViewHolder) {
  }

  public void onBindFooterViewHolder(FooterViewHolder baseViewHolder) {
  }

  /**
   * Removes the header offset; the row just past the data throws. Example: with a header and 5
   * items, position 6 throws and position 4 returns 3.
   */
  public int getDataPosition(int position) {
    if (position == data.size() + getHeaderCount()) {
      throw new RuntimeException("index points to footer ,the array will yuejie ");
    }
    return position - getHeaderCount();
  }


  @Override
  public int getItemCount() {
    // Example: a header, 10 items, a footer and load more enabled give 13 rows.
    return data.size() + getHeaderCount() + getFooterCount() + (loadMoreEnabled ? 1 : 0);
  }

  public int getHeaderCount() {
    return headerView == null ? 0 : 1;
  }

  public int getFooterCount() {
    return footerView == null ? 0 : 1;
  }

  /**
   * Takes a data index, not an adapter position; an index out of range returns null.
   */
  public T getItem(int position) {
    if (position >= 0 && position < data.size())
      return data.get(position);
    return null;
  }

  /**
   * Returns the live backing list, so changes made through it make no notify calls.
   */
  public ArrayList<T> getData() {
    return data;
  }

  /**
   * Clearing selectMode also empties cachedData and redraws the whole list.
   */
  public void setSelectMode(boolean selectMode) {
    if (!selectMode) {
      cachedData.clear();
    }
    this.selectMode = selectMode;
    notifyDataSetChanged();
  }

  public boolean isSelectMode() {
    return selectMode;
  }

  public void addAll(List<T> objects) {
    data.addAll(objects);
    notifyDataSetChanged();
  }

  public void setItem(int position, T item) {
    data.set(position, item);
    notifyItemChanged(position);
  }

  /**
   * Finds the item by equals through indexOf and replaces only the first match; an item that is
   * not present is ignored.
   */
  public void updateItem(T item) {
    int pos = data.indexOf(item);
    if (pos >= 0)
      setItem(pos, item);
  }

  /**
   * Null or empty input just clears data; otherwise the elements are copied in, so later changes
   * to newData are not seen.
   */
  public void setData(List<T> newData) {
    if(newData == null || newData.isEmpty() ){
      data.clear();
      notifyDataSetChanged();
      return;
    }
    data.clear();
    data.addAll(newData);
    notifyDataSetChanged();
  }

  public ArrayList<T> getDataList() {
    return data;
  }

  /**
   * A null view is ignored; removeHeaderView is the way to drop the header.
   */
  public void setHeaderView(View headerView) {
    if (headerView != null) {
      this.headerView = headerView;
      notifyDataSetChanged();
    }
  }

  public void removeHeaderView() {
    this.headerView = null;
    notifyDataSetChanged();
  }


  @Override
  public int getItemViewType(int position) {
    // Example: with a header and 5 items, position 0 is the header, 6 is the paging or footer row,
    // and 1 to 5 go to getDataItemViewType with the raw adapter position.
    return position < getHeaderCount() ? TYPE_HEADER
            : position == data.size() + getHeaderCount() ? (loadMoreEnabled ? TYPE_PAGING : TYPE_FOOTER)
            : getDataItemViewType(position);
  }

  protected int getDataItemViewType(int position) {
    return super.getItemViewType(position);
  }

}
