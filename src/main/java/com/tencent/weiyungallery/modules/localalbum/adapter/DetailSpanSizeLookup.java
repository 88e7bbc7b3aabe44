/*
 * Gives the detail grid its span sizes by passing each adapter position to spanForViewType, so
 * check-all and photo cells take one of three columns.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.support.v7.widget.GridLayoutManager;

class DetailSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final EventAlbumDetailAdapter adapter;

    DetailSpanSizeLookup(EventAlbumDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.spanForViewType(position);
    }
}
