/*
 * Adds 15dp of space above the header row at adapter position 0, and also below it when
 * options.showCover is true. All other rows get no offset.
 */
package com.tencent.weiyungallery.ui.albumlist;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.weiyungallery.utils.DensityUtils;

public class HeaderItemDecoration extends RecyclerView.ItemDecoration
{
    final ShareAlbumAdapter adapter;
    public HeaderItemDecoration(ShareAlbumAdapter shareAlbumAdapter)
    {
        this.adapter = shareAlbumAdapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        // Converted on every call from adapter.context, so the spacing follows that context's
        // density.
        int px = DensityUtils.dpToPx(adapter.context, 15.0F);
        int position = parent.getChildAdapterPosition(view);
        if (position == 0)
        {
            if (adapter.options.showCover)
            {
                outRect.top = px;
                outRect.bottom = px;
            }
            else
            {
                outRect.top = px;
            }
        }
    }
}
