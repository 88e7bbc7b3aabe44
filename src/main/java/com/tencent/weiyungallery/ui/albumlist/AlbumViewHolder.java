/*
 * Holds the views of one shared-album row, found by id in listitem_share_album.
 * ShareAlbumAdapter.bindItemViewHolder fills them and shows either arrowIcon or pickerIcon,
 * depending on options.allowSelect and the current selection.
 */
package com.tencent.weiyungallery.ui.albumlist;

import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;

import corona.graffito.visual.ImageViewEx;

public class AlbumViewHolder extends SelectableItemViewHolder
{
    public ImageViewEx cover;
    public TextView title;
    public TextView content;
    public TextView desc;
    public View arrowIcon;
    public View pickerIcon;

    public AlbumViewHolder(View itemView)
    {
        super(itemView);
        cover = (ImageViewEx) itemView.findViewById(R.id.album_cover);
        title = (TextView) itemView.findViewById(R.id.text_title_author);
        content = (TextView) itemView.findViewById(R.id.text_content);
        desc = (TextView) itemView.findViewById(R.id.text_feed_desc);
        arrowIcon = itemView.findViewById(R.id.icon_arrow);
        pickerIcon = itemView.findViewById(R.id.icon_picker);
    }
}
