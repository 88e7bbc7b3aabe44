/*
 * Adds a 2 px margin on all four sides of each adapter-backed cell, so neighbouring cells end up 4
 * px apart.
 */
package com.tencent.weiyungallery.ui.widget.photowall;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PhotoGridItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = 2;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childPos = parent.getChildAdapterPosition(view);
        // Views with no adapter position, such as those being removed, get no offset.
        if (childPos < 0) return;

        outRect.left = spacing;
        outRect.right = spacing;
        outRect.top = spacing;
        outRect.bottom = spacing;
    }
}
