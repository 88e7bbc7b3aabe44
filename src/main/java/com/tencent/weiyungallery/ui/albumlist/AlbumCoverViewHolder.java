/*
 * Header view holder that looks up the img_feed_cover image. ShareAlbumAdapter uses it for the
 * header when options.sortByTime is false.
 */
package com.tencent.weiyungallery.ui.albumlist;

import android.view.View;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableHeaderViewHolder;

import corona.graffito.visual.ImageViewEx;

public class AlbumCoverViewHolder extends SelectableHeaderViewHolder
{
    private ImageViewEx cover;

    public AlbumCoverViewHolder(View itemView)
    {
        super(itemView);
        cover = (ImageViewEx) itemView.findViewById(R.id.img_feed_cover);

    }


}
