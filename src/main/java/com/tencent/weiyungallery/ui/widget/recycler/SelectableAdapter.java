/*
 * Adapter over an ItemList that puts an optional header before the items and an optional footer
 * after them, and keeps a separate list of selected items. Subclasses supply the ItemList through
 * createItemList, plus item views and binding. Selection is tracked by item value, not by
 * position: setItemSelected accepts only items found in itemList, and turning selectable off
 * clears the selection. Item clicks read the holder's adapter position when the click happens
 * rather than at bind time.
 */
package com.tencent.weiyungallery.ui.widget.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.utils.ItemList;
import com.tencent.weiyungallery.utils.SortedItemCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * A data row whose getDataItemViewType returns 1 or 2 would be built as a header or footer
   * holder, so subclass view types must avoid these values.
   */
  public static final int TYPE_HEADER = 1;
  public static final int TYPE_FOOTER = 2;


  public Context context;
  protected LayoutInflater inflater;
  protected RecyclerView recyclerView;
  protected ItemList<T> itemList;
  /**
   * Holds selected items by value; membership tests use equals through contains.
   */
  protected ArrayList<T> selectedItems = new ArrayList<T>();
  protected boolean selectable = false;
  protected View headerView;
  protected View footerView;

  ItemClickCallback itemClickCallback;
  HeaderClickCallback headerClickCallback;

  /**
   * Sets up this adapter.
   *
   * @param context the context
   * @param recyclerView the recycler view
   */
  public SelectableAdapter(Context context, RecyclerView recyclerView) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.recyclerView = recyclerView;
    // createItemList runs during construction, before the subclass's own fields are initialized,
    // so an implementation cannot rely on them.
    this.itemList = createItemList();
  }

  public SelectableAdapter(Context context) {
    this(context, null);
  }

  protected abstract SelectableItemViewHolder createItemViewHolder(View view, ViewGroup viewGroup, int viewType);

  protected abstract View createItemView(ViewGroup viewGroup, int viewType);

  @NonNull
  protected abstract ItemList<T> createItemList();

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    if (viewType == TYPE_HEADER) {
      return createHeaderViewHolder(headerView, viewGroup, viewType);
    }
    if (viewType == TYPE_FOOTER) {
      return createFooterViewHolder(footerView, viewGroup, viewType);
    }
    return createItemViewHolder(createItemView(viewGroup, viewType), viewGroup, viewType);
  }

  public void setItemClickCallback(ItemClickCallback itemClickCallback) {
    this.itemClickCallback = itemClickCallback;
  }

  public void setHeaderClickCallback(HeaderClickCallback headerClickCallback) {
    this.headerClickCallback = headerClickCallback;
  }

  protected SelectableHeaderViewHolder createHeaderViewHolder(View headView, ViewGroup parent, int viewType) {
    return new SelectableHeaderViewHolder(headView);
  }

  protected SelectableFooterViewHolder createFooterViewHolder(View footerView, ViewGroup parent, int viewType) {
    return new SelectableFooterViewHolder(footerView);
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position, List<Object> payloads) {
    // The superclass version calls the two-argument onBindViewHolder, so payloads are ignored and
    // the row is fully rebound.
    super.onBindViewHolder(baseViewHolder, position, payloads);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder baseViewHolder, final int position) {
    int itemViewType = getItemViewType(position);
    if (itemViewType == TYPE_HEADER) {
      if (headerClickCallback != null)
        headerView.setOnClickListener(new SelectableHeaderClickHandler(this));
      onBindHeaderViewHolder((SelectableHeaderViewHolder) baseViewHolder);
    } else if (itemViewType == TYPE_FOOTER) {
      onBindFooterViewHolder((SelectableFooterViewHolder) baseViewHolder);
    } else {
      int dataPos = getDataPosition(position);
      if (this.itemClickCallback != null)
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The position is looked up at click time; NO_POSITION, such as while the holder is
            // being removed, skips the callback.
            int currentPos = baseViewHolder.getAdapterPosition();
            if (currentPos != RecyclerView.NO_POSITION)
              new SelectableItemClickHandler(SelectableAdapter.this, currentPos).onClick(v);
          }
        });
      // Subclasses get the data index first and the raw adapter position second.
      bindItemViewHolder((SelectableItemViewHolder) baseViewHolder, dataPos, position, itemViewType);
    }
  }

  public abstract void bindItemViewHolder(SelectableItemViewHolder holder, int adapterPosition, int bindingAdapterPosition, int itemViewType);

  public void onBindHeaderViewHolder(SelectableHeaderViewHolder baseViewHolder) {
  }

  public void onBindFooterViewHolder(SelectableFooterViewHolder baseViewHolder) {
  }

  /**
   * Example: with a header and 4 items, position 5 throws and position 2 returns 1.
   */
  public int getDataPosition(int position) {
    if (position == itemList.size() + getHeaderCount()) {
      throw new RuntimeException("index points to footer ,the array will yuejie ");
    }
    return position - getHeaderCount();
  }


  @Override
  public int getItemCount() {
    // Example: a header, 8 items and a footer give 10 rows.
    return itemList.size() + getHeaderCount() + getFooterCount();
  }

  public int getHeaderCount() {
    return headerView == null ? 0 : 1;
  }

  public int getFooterCount() {
    return footerView == null ? 0 : 1;
  }

  public T getItem(int position) {
    if (position >= 0 && position < itemList.size())
      return itemList.get(position);
    return null;
  }

  /**
   * Scans every slot of itemList.items, skips null ones, and returns the rest in array order in a
   * new list.
   */
  public ArrayList<T> getNonNullItems() {
    ArrayList<T> result = new ArrayList<T>();
    for(int i = 0 ; i < itemList.items.length; i++) {
      T item = itemList.items[i];
      if (item != null)
        result.add(item);
    }
    return result;
  }

  /**
   * Turning selectable off drops the selection; in either case the whole list is redrawn.
   */
  public void setSelectable(boolean selectable) {
    if (!selectable)
      selectedItems.clear();
    this.selectable = selectable;
    notifyDataSetChanged();

  }

  /**
   * 当前处于可选择模式
   */
  public boolean isSelectable() {
    return this.selectable;
  }

  public List<T> getSelectedItems() {
    return selectedItems;
  }

  public void clearSelection() {
    if (!selectable)  return;
    if (getItemCount() != getSelectedCount()) {

    }
    selectedItems.clear();
    notifyDataSetChanged();
  }

  public void selectPosition(int position) {
    // Takes a data index; an index out of range gives a null item, which setItemSelected ignores,
    // but the list still redraws.
    setItemSelected(getItem(position),true);
    notifyDataSetChanged();
  }

  public void unselectPosition(int position) {
    // Unlike unselectPositionAndNotify, this makes no notify call, so callers must refresh the
    // rows themselves.
    setItemSelected(getItem(position),false);
  }

  public void unselectPositionAndNotify(int position) {
    setItemSelected(getItem(position),false);
    notifyDataSetChanged();
  }

  public boolean isPositionSelected(int position) {
    T item = getItem(position);
    return selectedItems.contains(item);
  }

  public boolean isItemSelected(T item) {
    return selectedItems.contains(item);
  }

  /**
   * 设置Item的选中状态
   *
   * @param item item
   * @param selected toggle selection
   */
  public boolean setItemSelected(T item, boolean selected) {
    if (item == null)
      return false;
    // Items not found in itemList can be neither selected nor unselected, and both cases return
    // false.
    int position = itemList.indexOf(item);
    if (position < 0 )
      return false;

    // Returns true only when the selection changed, e.g. selecting an item that is already
    // selected returns false.
    if(selected) {
      if (isPositionSelected(position)) {
        return false;
      } else {
        selectedItems.add(item);
        return true;
      }
    } else {
      if(!isPositionSelected(position)) {
        return false;
      } else {
        // remove(Object) drops only the first equal entry.
        selectedItems.remove(item);
        return true;
      }
    }
  }

  /**
   * 返回Adapter选中的数量
   *
   * @return selected item count
   */

  public int getSelectedCount() {
    return selectedItems.size();
  }

  public void removeItem(T item) {
    // No notify call is made here, so rows refresh only if itemList's callback notifies the
    // adapter, as NotifyingListUpdateCallback does.
    itemList.remove(item);

  }

  public void addItem(T value) {
    itemList.add(value);
  }

  public void addItems(List<T> values) {
    itemList.addAll(values);
  }

  public void insertItem(int index, T item) {
    itemList.insert(index, item);
  }





  /**
   * A null list clears itemList without muting the callback.
   */
  public void setItems(List<T> items) {
    if (items == null) {
      itemList.clear();
      return;
    }
    SortedItemCallback cb = itemList.callback;
    if (cb instanceof NotifyingListUpdateCallback) {
      ((NotifyingListUpdateCallback)cb).setEnabled(false);
      itemList.clear();
      itemList.addAll(items);
      ((NotifyingListUpdateCallback)cb).setEnabled(true);
      notifyDataSetChanged();
    } else {
      // Any other callback is left to report these changes itself; no notify call is made here.
      itemList.clear();
      itemList.addAll(items);
    }
  }

  public ItemList<T> getItemList() {
    return itemList;
  }

  public void setHeaderView(View headerView) {
    if (headerView != null) {
      this.headerView = headerView;
      notifyDataSetChanged();
    }
  }

  /**
   * A null view is ignored, so this method cannot remove a footer once it is set.
   */
  public void setFooterView(View footerView) {
    if (footerView != null) {
      this.footerView = footerView;
      notifyDataSetChanged();
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Example: with a header and 3 items, position 0 is the header, 4 is the footer, and 1 to 3 go
    // to getDataItemViewType.
    return position < getHeaderCount() ? TYPE_HEADER
            : position == itemList.size() + getHeaderCount() ? TYPE_FOOTER
            : getDataItemViewType(position);
  }

  protected int getDataItemViewType(int position) {
    return super.getItemViewType(position);
  }

}
