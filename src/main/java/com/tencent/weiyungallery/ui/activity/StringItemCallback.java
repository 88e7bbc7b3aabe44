/*
 * Sort and diff callback for a list of strings; the untyped overrides cast to String and delegate
 * to the typed helpers below.
 */
package com.tencent.weiyungallery.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.tencent.weiyungallery.utils.ListUpdateCallbackWrapper;

class StringItemCallback extends ListUpdateCallbackWrapper {


    final StringListAdapter adapter;

    StringItemCallback(StringListAdapter adapter,RecyclerView.Adapter callback) {
        super(callback);
        this.adapter = adapter;
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return isSameContent((String) oldItem, (String) newItem);
    }

    @Override
    public boolean areItemsTheSame(Object item1, Object item2) {
        return isSameItem((String) item1, (String) item2);
    }

    @Override
    public int compare(Object item1, Object item2) {
        return compareItems((String) item1, (String) item2);
    }

    public int compareItems(String item1, String item2) {
        // Orders by hash code, not by text, so different strings with equal hash codes compare as
        // 0. Integer.compare avoids the overflow that subtracting two hashes could hit.
        return Integer.compare(item1.hashCode(), item2.hashCode());
    }

    /**
     * Returns false for any pair, as isSameContent does, so no two strings are reported as the
     * same item or the same content.
     */
    public boolean isSameItem(String item1, String item2) {

        return false;
    }

    public boolean isSameContent(String oldItem, String newItem) {


        return false;
    }
}
