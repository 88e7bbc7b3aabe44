/*
 * Holds one row of four photo slots, wrapping each slot's view in a LocalViewHolder.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.view.View;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.photowall.LocalViewHolder;
import com.tencent.weiyungallery.ui.widget.recycler.ItemViewHolder;

import java.util.ArrayList;

public class PhotoRowHolder extends ItemViewHolder {

    public ArrayList<LocalViewHolder> photoViews = new ArrayList<>(4);

    private final int[] photoIds = {R.id.item0, R.id.item1, R.id.item2, R.id.item3};

    public PhotoRowHolder(View itemView) {
        super(itemView);

        // Slots are added in id order, so photoViews.get(i) wraps the view whose id is item i.
        for (int i = 0; i < photoIds.length; i++) {
            View view = itemView.findViewById(photoIds[i]);
            LocalViewHolder holder = new LocalViewHolder(view);
            photoViews.add(holder);
        }
    }

}
