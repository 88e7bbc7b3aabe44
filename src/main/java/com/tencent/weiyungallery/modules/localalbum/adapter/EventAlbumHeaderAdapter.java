/*
 * Sticky header provider for an event album's detail list, driven by EventAlbumDetailAdapter's
 * view types. The list asks isHeader for each position and groups rows by getHeaderId. It then
 * binds a header whose title depends on the type: -1001, -1002 and -1003 each get a fixed label.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.widget.stickyheader.core.StickyHeaderProvider;

/**
 * Supplies sticky section headers; the header id is the adapter view type, so a new header starts
 * wherever the type changes.
 */
public class EventAlbumHeaderAdapter
  implements StickyHeaderProvider
{
  private EventAlbumDetailAdapter adapter;
  private boolean showHeader = true;
  
  public EventAlbumHeaderAdapter(EventAlbumDetailAdapter adapter)
  {
    this.adapter = adapter;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent)
  {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_event_album_detail_header, parent, false);
    return new StickyTitleHolder(this, view);
  }
  
  @Override
  public long getHeaderId(int position)
  {
    // Each view type counts as one section, so a run of rows with the same type shares one header.
    return adapter.getItemViewType(position);
  }
  
  @Override
  public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    int i = adapter.getItemViewType(position);
    // Starts empty so that a type other than the three gets a blank title rather than the text a
    // reused holder showed before.
    String str = "";
    if (i == -1001) {
      str = "照片";
    } else if (i == -1002) {
      str = "地点";
    } else if (i == -1003) {
      str = "相关";
    }
    ((StickyTitleHolder)holder).titleText.setText(str);
  }
  
  @Override
  public boolean isHeader(int position)
  {
    // Position 0 and type -1004 never get a header; position - 1 is read only after position 0 is
    // ruled out.
    return (position != 0) && (adapter.getItemViewType(position) != -1004) && (getHeaderId(position) != getHeaderId(position - 1));
  }
}
