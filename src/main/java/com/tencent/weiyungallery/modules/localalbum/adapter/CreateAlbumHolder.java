/*
 * Holds the views of the list row that offers to create an album: a background image, date and
 * location texts, close and create buttons, and wrapper views around the card and its cover. Each
 * view is looked up by id once, in the constructor.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;

import corona.graffito.visual.ImageViewEx;

public class CreateAlbumHolder
  extends RecyclerView.ViewHolder
{
  /**
   * Adapter that built this holder; no code in this class reads it.
   */
  final EventAlbumDetailAdapter adapter;
  public ImageViewEx bgImage;
  public View closeButton;
  public View coverWrapper;
  public View createAlbumButton;
  public TextView dateText;
  public TextView locationText;
  public View wrapper;
  
  public CreateAlbumHolder(EventAlbumDetailAdapter adapter, View view)
  {
    super(view);
    this.adapter = adapter;
    bgImage = ((ImageViewEx)view.findViewById(R.id.image_bg));
    dateText = ((TextView)view.findViewById(R.id.text_date));
    locationText = ((TextView)view.findViewById(R.id.text_location));
    wrapper = view.findViewById(R.id.wrapper);
    closeButton = view.findViewById(R.id.btn_close);
    createAlbumButton = view.findViewById(R.id.btn_create_album);
    coverWrapper = view.findViewById(R.id.cover_wrapper);
  }
}
