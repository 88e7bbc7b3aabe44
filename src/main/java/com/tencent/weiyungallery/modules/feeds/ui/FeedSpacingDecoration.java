/*
 * Adds a 10 dp top gap above every feed list item except the first. The dp value is converted to
 * pixels against the fragment's activity on each layout pass.
 */
package com.tencent.weiyungallery.modules.feeds.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.weiyungallery.utils.DensityUtils;

public class FeedSpacingDecoration extends RecyclerView.ItemDecoration {
    final FeedsFragment fragment;

    public FeedSpacingDecoration(FeedsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A child not yet bound to the adapter reports NO_POSITION (-1), which is not 0 and so
        // also gets the gap.
        int itemPosition = parent.getChildAdapterPosition(view);
        // every item but the first gets a top gap
        if (itemPosition != 0) {
            outRect.top = DensityUtils.dpToPx(fragment.getActivity(), 10.0F);
        }
    }
}
