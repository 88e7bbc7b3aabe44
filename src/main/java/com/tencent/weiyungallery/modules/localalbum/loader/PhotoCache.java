/*
 * Process-wide list of PhotoItem objects shared through a lazily created singleton and refilled by
 * AlbumLoader when its last page loads. Writes go through one lock; getPhotos returns the live
 * copy-on-write list, so readers can iterate while it is cleared and refilled without
 * ConcurrentModificationException, though they may see it part-way through a refill.
 */
package com.tencent.weiyungallery.modules.localalbum.loader;

import com.tencent.weiyun.downloader.utils.LazySingleton;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.concurrent.CopyOnWriteArrayList;

public class PhotoCache
{
  private static LazySingleton<PhotoCache, Void> instanceFactory = new PhotoCacheFactory();
  private final Object lock = new Object();
  private CopyOnWriteArrayList<PhotoItem> photos = new CopyOnWriteArrayList();
  
  public static PhotoCache getInstance()
  {
    return instanceFactory.get(null);
  }
  
  public void addPhoto(PhotoItem photo)
  {
    synchronized (lock)
    {
      photos.add(photo);
      return;
    }
  }
  
  public void clearPhotos()
  {
    synchronized (lock)
    {
      photos.clear();
      return;
    }
  }
  
  public CopyOnWriteArrayList<PhotoItem> getPhotos()
  {
    return photos;
  }
}
