/*
 * One generated album: an id, a coordinate pair stored longitude first, an optional place name,
 * its photos and the timestamp of its first photo.
 */
package com.tencent.weiyungallery.modules.localalbum.model;

import android.util.Pair;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.ArrayList;

public class LocalAlbumItem
{
  public long albumId;
  public Pair<Double, Double> coordinate;
  public String locationName;
  public ArrayList<PhotoItem> photos = new ArrayList();
  public long timestamp;
  
  /**
   * Equality and hashing use only albumId, so two albums with the same id match in sets and
   * lookups whatever photos they hold; hashCode truncates the long id to int, which stays
   * consistent with equals.
   */
  @Override
  public boolean equals(Object other)
  {
    return (other != null) && ((other == this) || ((getClass() == other.getClass()) && (((LocalAlbumItem)other).albumId == albumId)));
  }
  
  @Override
  public int hashCode()
  {
    return (int)albumId;
  }
}
