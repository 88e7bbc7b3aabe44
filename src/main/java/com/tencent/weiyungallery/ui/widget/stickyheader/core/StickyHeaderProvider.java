package com.tencent.weiyungallery.ui.widget.stickyheader.core;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Section headers for a StickyHeaderDecoration: isHeader(position) is true where a section
 * starts, and rows of one section share a header id.
 */
public interface StickyHeaderProvider {

    RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    long getHeaderId(int position);

    boolean isHeader(int position);
}
