/*
 * Holds one photo cell of the album detail list: the image, an animated check box, a media info
 * panel and a duration text. All four are resolved by id in the constructor, so later binding only
 * has to set their contents.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.view.AnimateCheckBox;

import corona.graffito.visual.ImageViewEx;

public class PhotoHolder
  extends RecyclerView.ViewHolder
{
  final EventAlbumDetailAdapter adapter;
  public AnimateCheckBox checkBox;
  public TextView durationText;
  public View mediaInfo;
  public ImageViewEx photoImage;
  
  public PhotoHolder(EventAlbumDetailAdapter adapter, View view)
  {
    super(view);
    this.adapter = adapter;
    photoImage = ((ImageViewEx)view.findViewById(R.id.photo));
    checkBox = ((AnimateCheckBox)view.findViewById(R.id.checkBox));
    mediaInfo = view.findViewById(R.id.media_info);
    durationText = ((TextView)view.findViewById(R.id.media_duration));
  }
}
