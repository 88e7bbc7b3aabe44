package com.tencent.weiyungallery.ui.widget.stickyheader;

import android.view.View;
import android.view.ViewGroup;

/**
 * Implemented by the list adapter of a StickyListHeadersListView: rows with the same header id
 * form one section under one header.
 */
public interface StickyHeaderProvider {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);
}
