/*
 * Spaces out FeedFragment's rows by giving each qualifying row a 10 dp top offset. The dp value is
 * converted to pixels through the fragment's activity on every offset query. Only the top edge of
 * outRect is set.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.weiyungallery.utils.DensityUtils;

public class TopSpaceItemDecoration extends RecyclerView.ItemDecoration {
    final FeedFragment fragment;

    public TopSpaceItemDecoration(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // the first two positions get no top gap
        if (parent.getChildAdapterPosition(view) != 0 && parent.getChildAdapterPosition(view) != 1) {
            // Views without an adapter position get -1 here, which is neither 0 nor 1, so they
            // also receive the gap.
            int topSpace = DensityUtils.dpToPx(fragment.getActivity(), 10F);
            outRect.top = topSpace;
        }
    }
}
