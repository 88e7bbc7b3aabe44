package com.tencent.weiyungallery.ui.widget.stickyheader.core;

import android.support.v7.widget.RecyclerView;

class HeaderCacheObserver extends RecyclerView.AdapterDataObserver {
    final StickyHeaderDecoration decoration;

    HeaderCacheObserver(StickyHeaderDecoration decoration) {
        this.decoration = decoration;
    }

    @Override
    public void onChanged() {
        decoration.headers.clear();
    }
}
