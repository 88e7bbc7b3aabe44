/*
 * Holds the views of one local photo grid cell, found once by id in the constructor: a selection
 * checkbox, a star corner mark, a media duration badge and a GIF marker. These sit on top of the
 * photo view that PhotoViewHolder finds.
 */
package com.tencent.weiyungallery.ui.widget.photowall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.view.AnimateCheckBox;

/**
 * 本地photo Holder
 */

public class LocalViewHolder extends PhotoViewHolder {
    public AnimateCheckBox checkBox;
    public ImageView starCorner;
    public LinearLayout mediaInfo;
    public TextView mediaDuration;
    public View gifInfo;

    public LocalViewHolder(View itemView) {
        super(itemView);
        // Each lookup yields null if the inflated layout lacks that id.
        checkBox = (AnimateCheckBox) itemView.findViewById(R.id.checkBox);
        starCorner = (ImageView) itemView.findViewById(R.id.star_corner);
        mediaInfo = (LinearLayout) itemView.findViewById(R.id.media_info);
        mediaDuration = (TextView) itemView.findViewById(R.id.media_duration);
        gifInfo = itemView.findViewById(R.id.gif_info);
    }

}
