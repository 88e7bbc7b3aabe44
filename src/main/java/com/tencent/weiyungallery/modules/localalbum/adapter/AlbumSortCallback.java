/*
 * Tells a sorted list how to order and diff LocalAlbumItem entries, and passes the resulting
 * change events to the given RecyclerView adapter through the parent class. Both identity and
 * contents are judged by albumId alone, so two items with equal ids count as the same, unchanged
 * album.
 */
package com.tencent.weiyungallery.modules.localalbum.adapter;

import android.support.v7.widget.RecyclerView;

import com.tencent.weiyungallery.modules.localalbum.model.LocalAlbumItem;
import com.tencent.weiyungallery.ui.widget.recycler.NotifyingListUpdateCallback;

public class AlbumSortCallback
  extends NotifyingListUpdateCallback
{
  public AlbumSortCallback(RecyclerView.Adapter adapter)
  {
    super(adapter);
  }
  
  @Override
  public boolean areContentsTheSame(Object first, Object second)
  {
    // The casts assume every element handed in is a LocalAlbumItem; any other type throws
    // ClassCastException.
    return sameAlbumContent((LocalAlbumItem)first, (LocalAlbumItem)second);
  }
  
  @Override
  public boolean areItemsTheSame(Object first, Object second)
  {
    return sameAlbumId((LocalAlbumItem)first, (LocalAlbumItem)second);
  }
  
  @Override
  public int compare(Object first, Object second)
  {
    return compareDates((LocalAlbumItem)first, (LocalAlbumItem)second);
  }
  
  // newest album first
  public int compareDates(LocalAlbumItem first, LocalAlbumItem second)
  {
    // Returning the sign of the difference, not the difference, avoids narrowing a long to int;
    // e.g. timestamps 2000 and 1000 give -1, so the later album sorts ahead.
    if (first.timestamp - second.timestamp > 0L) {
      return -1;
    }
    if (first.timestamp - second.timestamp < 0L) {
      return 1;
    }
    return 0;
  }
  
  public boolean sameAlbumContent(LocalAlbumItem first, LocalAlbumItem second)
  {
    return first.albumId == second.albumId;
  }
  
  public boolean sameAlbumId(LocalAlbumItem first, LocalAlbumItem second)
  {
    return first.albumId == second.albumId;
  }
}
