/*
 * Holds the views of a header row in the album detail list: a background image, date and location
 * texts, two title texts, and two containers, a short title view and a normal view. The
 * constructor looks each view up once by id so that binding code can set them without searching
 * the layout again.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;

import corona.graffito.visual.ImageViewEx;

public class AlbumHeaderHolder
  extends RecyclerView.ViewHolder
{
  /**
   * Reference to the adapter that created this holder; nothing in this class reads it.
   */
  final EventAlbumDetailAdapter adapter;
  public ImageViewEx bgImage;
  public TextView dateText;
  public TextView locationText;
  public View normalView;
  public View shortAlbumTitle;
  public TextView titleDateText;
  public TextView titleNameText;
  
  public AlbumHeaderHolder(EventAlbumDetailAdapter adapter, View view)
  {
    super(view);
    this.adapter = adapter;
    bgImage = ((ImageViewEx)view.findViewById(R.id.image_bg));
    dateText = ((TextView)view.findViewById(R.id.text_date));
    locationText = ((TextView)view.findViewById(R.id.text_location));
    titleDateText = ((TextView)view.findViewById(R.id.text_title_date));
    titleNameText = ((TextView)view.findViewById(R.id.text_title_name));
    shortAlbumTitle = view.findViewById(R.id.view_short_album_title);
    normalView = view.findViewById(R.id.view_normal);
  }
}
