/*
 * Selectable recycler adapter that shows each string as an item_test row with a "string : "
 * prefix. Its item list sorts and diffs through StringItemCallback. Each row view is inflated here
 * and wrapped in a StringViewHolder, and binding writes the text into that holder's text view.
 */
package com.tencent.weiyungallery.ui.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;
import com.tencent.weiyungallery.utils.ItemList;

public class StringListAdapter extends SelectableAdapter<String> {
    public StringListAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    @NonNull
    @Override
    protected ItemList<String> createItemList() {
        // The adapter passes itself twice: once as the callback's owner, and once as the recycler
        // adapter that the callback wraps.
        return new ItemList<String>(String.class, new StringItemCallback(this, StringListAdapter.this));
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent only supplies layout parameters.
        return inflater.inflate(R.layout.item_test, parent, false);
    }

    @Override
    protected SelectableItemViewHolder createItemViewHolder(View view, ViewGroup parent, int viewType) {
        return new StringViewHolder(this, view);
    }

    @Override
    public void bindItemViewHolder(SelectableItemViewHolder holder, int position, int offset, int selectMode) {
        // The item is looked up by offset rather than by adapter position.
        String string = getItem(offset);
        // This cast holds because createItemViewHolder only ever returns a StringViewHolder.
        StringViewHolder viewHolder = (StringViewHolder) holder;
        viewHolder.textView.setText("string : " + string);
    }
}
