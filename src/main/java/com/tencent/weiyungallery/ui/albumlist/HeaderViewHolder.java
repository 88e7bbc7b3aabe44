/*
 * Header holder with no extra views, used by ShareAlbumAdapter when options.sortByTime is true.
 */
package com.tencent.weiyungallery.ui.albumlist;

import android.view.View;

import com.tencent.weiyungallery.ui.widget.recycler.SelectableHeaderViewHolder;

public class HeaderViewHolder extends SelectableHeaderViewHolder
{
    public HeaderViewHolder(View itemView)
    {
        super(itemView);
    }
}
