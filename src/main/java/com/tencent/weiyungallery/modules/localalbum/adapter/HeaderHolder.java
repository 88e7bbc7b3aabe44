/*
 * Holds the views of one sticky group header: the title, a group select checkbox and a location
 * text. They are looked up once here, and StickyHeaderAdapter's bindHeader fills them, showing or
 * hiding the checkbox and location for each group.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.view.AnimateCheckBox;
import com.tencent.weiyungallery.ui.view.PoiText;

public class HeaderHolder extends RecyclerView.ViewHolder {

    final StickyHeaderAdapter adapter;
    public TextView titleView;
    public AnimateCheckBox selectCheckBox;
    public PoiText poiView;

    public HeaderHolder(StickyHeaderAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        titleView = (TextView) itemView.findViewById(R.id.title);
        selectCheckBox = (AnimateCheckBox) itemView.findViewById(R.id.group_select_status);
        poiView = (PoiText) itemView.findViewById(R.id.location);
    }

}
