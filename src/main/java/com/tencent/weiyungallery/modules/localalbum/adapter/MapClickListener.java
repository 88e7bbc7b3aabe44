/*
 * Click listener the detail adapter attaches to the map cell; it keeps a reference to that
 * adapter.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.view.View;

class MapClickListener implements View.OnClickListener {

    final EventAlbumDetailAdapter adapter;

    MapClickListener(EventAlbumDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }

}
