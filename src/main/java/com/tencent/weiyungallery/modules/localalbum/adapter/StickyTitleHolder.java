/*
 * Holds the single title text of a sticky section header, found by id in the constructor, plus the
 * header adapter that created it.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;

public class StickyTitleHolder
  extends RecyclerView.ViewHolder
{
  final EventAlbumHeaderAdapter headerAdapter;
  public TextView titleText;
  
  public StickyTitleHolder(EventAlbumHeaderAdapter headerAdapter, View view)
  {
    super(view);
    this.headerAdapter = headerAdapter;
    titleText = ((TextView)view.findViewById(R.id.text_title));
  }
}
