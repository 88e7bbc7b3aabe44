/*
 * Gives each grid position its width in columns, rereading adapter.getItemCount() on every call so
 * the last position follows list changes. With the 3-column manager and 20 positions, positions 0
 * and 19 get 3 and the others 1.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.support.v7.widget.GridLayoutManager;

class ShareAlbumSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ShareAlbumGridAdapter adapter;
    final WrapGridLayoutManager layoutManager;

    ShareAlbumSpanSizeLookup(ShareAlbumGridAdapter adapter, WrapGridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    // 第一项和最后一项占满整行
    @Override
    public int getSpanSize(int position) {
        return position == 0 ? layoutManager.getSpanCount() :
                position == adapter.getItemCount() - 1 ? layoutManager.getSpanCount() : 1;
    }
}
