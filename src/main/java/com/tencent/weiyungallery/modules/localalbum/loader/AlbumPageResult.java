/*
 * One page from AlbumLoader: the albums newly created by that page, every album built so far, and
 * flags for the final and first page.
 */
package com.tencent.weiyungallery.modules.localalbum.loader;

import com.tencent.weiyungallery.modules.localalbum.model.LocalAlbumItem;

import java.util.ArrayList;

public class AlbumPageResult
{
  public ArrayList<LocalAlbumItem> albums = new ArrayList();
  public ArrayList<LocalAlbumItem> displayedAlbums = new ArrayList();
  public boolean finished;
  public boolean firstDelivery;
}
