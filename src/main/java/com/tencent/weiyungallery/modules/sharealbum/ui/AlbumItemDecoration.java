/*
 * Adds a 2-pixel inset on all four sides of every row whose adapter position is above zero,
 * leaving the first row flush.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AlbumItemDecoration extends RecyclerView.ItemDecoration {


    final AlbumFragment owner;

    public AlbumItemDecoration(AlbumFragment fragment) {
        owner = fragment;

    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1), which is returned when a view is not bound, both get no
        // offset.
        if (recyclerView.getChildAdapterPosition(view) > 0) {
            rect.top = 2;
            rect.bottom = 2;
            rect.left = 2;
            rect.right = 2;
        }
    }
}
