/*
 * Common parent of all feed view holders; it passes the item view to ItemViewHolder and is the
 * type FeedHolderFactory returns.
 */
package com.tencent.weiyungallery.modules.feeds.viewholder;

import android.view.View;

import com.tencent.weiyungallery.ui.widget.recycler.ItemViewHolder;

public
abstract class BaseFeedHolder extends ItemViewHolder{


    public BaseFeedHolder(View itemView) {
        super(itemView);
    }


}
