/*
 * Holds the five views of one message row, looked up by id once when the holder is built so each
 * bind in MessageAdapter reuses them; avatar and cover are ImageViewEx targets for Graffito image
 * loads.
 */
package com.tencent.weiyungallery.modules.feeds.adapter;

import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.recycler.ItemViewHolder;

import corona.graffito.visual.ImageViewEx;

public class MessageViewHolder extends ItemViewHolder {
    public ImageViewEx avatar;
    public ImageViewEx cover;
    public TextView nickname;
    public TextView description;
    public TextView time;

    public MessageViewHolder(View itemView) {
        super(itemView);
        avatar = (ImageViewEx) itemView.findViewById(R.id.avatar);
        cover = (ImageViewEx) itemView.findViewById(R.id.img_feed_cover);
        nickname = (TextView) itemView.findViewById(R.id.text_nickname);
        description = (TextView) itemView.findViewById(R.id.text_desc);
        time = (TextView) itemView.findViewById(R.id.text_time);
    }
}
