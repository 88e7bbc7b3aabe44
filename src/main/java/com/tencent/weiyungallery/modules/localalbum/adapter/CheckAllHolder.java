/*
 * Holds the check-all cell of the event album detail grid: the owning adapter and the check_all
 * text view, which the adapter sizes like a photo cell and wires to open the day view.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;

public class CheckAllHolder extends RecyclerView.ViewHolder {

    final EventAlbumDetailAdapter adapter;
    public TextView checkAllView;

    public CheckAllHolder(EventAlbumDetailAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        checkAllView = (TextView) v.findViewById(R.id.check_all);
    }


}
