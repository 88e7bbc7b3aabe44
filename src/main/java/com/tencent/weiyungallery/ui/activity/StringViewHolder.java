/*
 * Row holder for StringListAdapter that finds the textview child once at construction, so binding
 * can set text without searching again; it also keeps its adapter.
 */
package com.tencent.weiyungallery.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;

public class StringViewHolder extends SelectableItemViewHolder {
    final StringListAdapter adapter;
    public TextView textView;
    public StringViewHolder(StringListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        textView = (TextView) itemView.findViewById(R.id.textview);
    }
}
