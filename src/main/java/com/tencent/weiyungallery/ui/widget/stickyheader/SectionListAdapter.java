package com.tencent.weiyungallery.ui.widget.stickyheader;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Wraps each row of the given adapter in a vertical layout of [section header, row]; the header is
 * shown only on the first row of a section. Changes of the wrapped adapter reach the list directly.
 */
class SectionListAdapter extends BaseAdapter {
    final ListAdapter adapter;
    final StickyHeaderProvider provider;

    SectionListAdapter(ListAdapter adapter, StickyHeaderProvider provider) {
        this.adapter = adapter;
        this.provider = provider;
    }

    boolean startsSection(int position) {
        return position == 0 || provider.getHeaderId(position) != provider.getHeaderId(position - 1);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout wrapper = (LinearLayout) convertView;
        if (wrapper == null) {
            wrapper = new LinearLayout(parent.getContext());
            wrapper.setOrientation(LinearLayout.VERTICAL);
        }
        View header = wrapper.getChildAt(0);
        View item = wrapper.getChildAt(1);
        View newHeader = provider.getHeaderView(position, header, wrapper);
        if (newHeader != header) {
            if (header != null) {
                wrapper.removeViewAt(0);
            }
            wrapper.addView(newHeader, 0);
        }
        newHeader.setVisibility(startsSection(position) ? View.VISIBLE : View.GONE);
        View newItem = adapter.getView(position, item, wrapper);
        if (newItem != item) {
            if (item != null) {
                wrapper.removeViewAt(1);
            }
            wrapper.addView(newItem, 1);
        }
        return wrapper;
    }
}
