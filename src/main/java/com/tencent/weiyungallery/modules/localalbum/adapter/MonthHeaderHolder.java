/*
 * Caches the month, year and place-name text views of one month header, looked up once at
 * inflation and stored as the header's tag by AlbumAdapter.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;

public class MonthHeaderHolder {
    final AlbumAdapter adapter;
    public TextView monthText;
    public TextView yearText;
    public TextView poiText;

    public MonthHeaderHolder(AlbumAdapter adapter, View view) {
        this.adapter = adapter;
        monthText = (TextView) view.findViewById(R.id.tv_month);
        yearText = (TextView) view.findViewById(R.id.tv_year);
        poiText = (TextView) view.findViewById(R.id.tv_poi);
    }
}
