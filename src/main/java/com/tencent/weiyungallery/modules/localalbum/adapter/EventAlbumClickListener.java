/*
 * Opens the detail screen for a tapped album card, starting it from the list adapter's fragment.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.view.View;

import com.tencent.weiyungallery.modules.localalbum.model.LocalAlbumItem;
import com.tencent.weiyungallery.modules.localalbum.ui.EventAlbumDetailActivity;

import java.util.ArrayList;

class EventAlbumClickListener implements View.OnClickListener {

    final EventAlbumAdapter adapter;
    /**
     * Captured when the card was bound, and bind replaces the listener each time, so a recycled
     * card opens the album it shows now.
     */
    final LocalAlbumItem album;

    EventAlbumClickListener(EventAlbumAdapter adapter, LocalAlbumItem album) {
        this.adapter = adapter;
        this.album = album;
    }

    @Override
    public void onClick(View v) {

        ArrayList<LocalAlbumItem> copy = adapter.getNonNullItems();
        copy.remove(album);
        copy.add(0, album);

        EventAlbumDetailActivity.start(adapter.fragment, album);
    }

}
