/*
 * Opens ClassifyAlbumActivity for the favorites set when the header row is tapped, passing the "my
 * favorite" id that onCreateLoader checks. The cached ids are read again at click time, and
 * nothing happens if they are null or empty, for example if they were cleared after the header was
 * built.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.view.View;

import com.tencent.weiyungallery.favorite.RedPointBridge;
import com.tencent.weiyungallery.ui.widget.recycler.HeaderClickListener;

import java.util.ArrayList;

class FavoriteHeaderClickListener implements HeaderClickListener {
    final ClassifyAlbumsFragment fragment;

    FavoriteHeaderClickListener(ClassifyAlbumsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHeaderClick(View headerView) {
        ArrayList<String> favoriteIds = RedPointBridge.getCachedIds();
        if (favoriteIds != null && !favoriteIds.isEmpty()) {
            // The title is the same fixed literal the header shows.
            ClassifyAlbumActivity.start(
                    fragment.getActivity(),
                    "my favorite",
                    "\u6211\u7684\u6536\u85cf");
        }
    }
}
