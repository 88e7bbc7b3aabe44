/*
 * Holds the map row of the album detail list: a map view and a separate cover view, each found by
 * id when the holder is created.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.weiyungallery.R;

public class MapHolder
  extends RecyclerView.ViewHolder
{
  final EventAlbumDetailAdapter adapter;
  public View coverView;
  public MapView mapView;
  
  public MapHolder(EventAlbumDetailAdapter adapter, View view)
  {
    super(view);
    this.adapter = adapter;
    mapView = ((MapView)view.findViewById(R.id.mapview));
    coverView = view.findViewById(R.id.cover_view);
  }
}
