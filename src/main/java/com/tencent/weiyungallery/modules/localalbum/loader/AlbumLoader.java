/*
 * Groups local photos and videos into place-and-day albums in the background, one page at a time.
 * Each background load pulls the next page of images and of videos from the media store, then puts
 * every item with a nonzero location and positive date into the first existing album on the same
 * day within nearbyRadiusMeters, or opens a new album for it. deliverResult hands each page on and
 * at once forces another load until both sources are exhausted; on the final page it copies all
 * albums into SelectionCache and resets the paging state. The album list and offsets persist
 * across loads, so pages must be built in order on one instance.
 */
package com.tencent.weiyungallery.modules.localalbum.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

import com.tencent.weiyungallery.data.MediaItem;
import com.tencent.weiyungallery.data.MediaStoreHelper;
import com.tencent.weiyungallery.modules.localalbum.adapter.SelectionCache;
import com.tencent.weiyungallery.modules.localalbum.model.LocalAlbumItem;
import com.tencent.weiyungallery.modules.localalbum.model.PoiCache;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.ExifUtils;
import com.tencent.weiyungallery.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AlbumLoader
  extends AsyncTaskLoader
{
  public static final String TAG = AlbumLoader.class.getSimpleName();
  /**
   * Every album created since the last reset; each page is matched against it, so it grows across
   * loads rather than per page.
   */
  private ArrayList<LocalAlbumItem> albums = new ArrayList();
  /**
   * True until the first result is delivered; copied into each result so the receiver can tell the
   * first page apart.
   */
  public boolean firstDelivery = true;
  private boolean firstExhausted = false;
  private int firstPageOffset;
  private boolean firstPending = true;
  private boolean finished = false;
  private ArrayList<MediaItem> loadedPhotos = new ArrayList();
  /**
   * Distance in meters within which an item counts as near an album's anchor coordinate.
   */
  public double nearbyRadiusMeters = 500.0D;
  /**
   * Page size for both queries; a page shorter than this marks its source as exhausted.
   */
  private int pageSize = 100;
  private int secondPageOffset;
  private boolean secondExhausted = false;
  
  public AlbumLoader(Context context, int type, boolean flag)
  {
    super(context);
  }
  
  /**
   * Builds an album anchored at the item's coordinate and date taken, and adds the item as its
   * first photo. The pair is stored longitude first, latitude second; the location name is set
   * only if PoiCache already holds a record for that exact pair.
   */
  private LocalAlbumItem createAlbum(MediaItem item)
  {
    LocalAlbumItem album = new LocalAlbumItem();
    album.coordinate = new Pair(Double.valueOf(item.longitude), Double.valueOf(item.latitude));
    album.timestamp = item.dateTaken;
    album.albumId = computeAlbumId(album);
    if (PoiCache.getInstance().getPoi(album.coordinate) != null) {
      album.locationName = PoiCache.getInstance().getPoi(album.coordinate).poiName;
    }
    addToAlbum(item, album);
    return album;
  }
  
  /**
   * Returns the loader to its starting state so the next load begins at offset zero with no albums
   * and firstDelivery true again.
   */
  private void resetState()
  {
    firstExhausted = false;
    secondExhausted = false;
    firstPageOffset = 0;
    secondPageOffset = 0;
    loadedPhotos.clear();
    firstPending = false;
    albums.clear();
    finished = false;
    firstDelivery = true;
  }
  
  @Override
  protected void onStartLoading()
  {
    super.onStartLoading();
    // Each start triggers a fresh background load; the loader keeps no finished result to hand
    // back instead.
    forceLoad();
  }
  
  public AlbumPageResult buildResult()
  {
    return buildAlbumResult();
  }
  
  /**
   * Stamps the result with the finished flag and firstDelivery, replaces displayedAlbums with
   * every album built so far rather than only this page's new ones, and on the final page mirrors
   * all albums into SelectionCache. Then it either forces the next page or, once finished or
   * reset, clears the state for a fresh run.
   */
  public void deliverResult(AlbumPageResult result)
  {
    if (isFinished()) {
      result.finished = true;
    }
    Logger.logInfo(TAG, "deliver Result : " + result.albums.size() + " is finish ? " + result.finished);
    // Read before firstDelivery is cleared below, so only the first page carries true.
    result.firstDelivery = firstDelivery;
    result.displayedAlbums.clear();
    result.displayedAlbums.addAll(albums);
    if (result.finished)
    {
      SelectionCache.selectedAlbums.clear();
      SelectionCache.selectedAlbums.addAll(albums);
    }
    super.deliverResult(result);
    firstDelivery = false;
    // Chaining forceLoad here is what drives paging: each delivered page starts the next
    // background load until finished is set.
    if ((!isFinished()) && (!isReset())) {
      forceLoad();
    } else {
      // displayedAlbums already holds its own list of the album references, so emptying albums
      // here leaves the delivered result intact.
      resetState();
    }
  }
  
  /**
   * Measures the distance from the album's coordinate, swapping the stored longitude-first pair
   * into latitude then longitude, to the item's position; true at or under nearbyRadiusMeters,
   * false when the album has no coordinate. With the default 500, an item 320 m away joins, one
   * 600 m away does not.
   */
  public boolean isNearby(MediaItem item, LocalAlbumItem album)
  {
    if (!hasValidLocation(item)) {}
    if (album.coordinate == null) {
      return false;
    }
    return ExifUtils.distanceMeters(album.coordinate.second.doubleValue(), album.coordinate.first.doubleValue(), item.latitude, item.longitude) <= nearbyRadiusMeters;
  }
  
  /**
   * Fetches one page of images, then one page of videos, each from its own offset, and returns
   * them together. A null page marks that source exhausted and returns at once, so a null image
   * page skips the video query for this call. Fetched items are also kept in loadedPhotos for the
   * PhotoCache rebuild at the end.
   */
  public ArrayList<MediaItem> loadNextBatch()
  {
    ArrayList batch = new ArrayList();
    if (!firstExhausted)
    {
      Pair page = MediaStoreHelper.queryImagePage(null, Boolean.valueOf(false), Boolean.valueOf(false), 0L, firstPageOffset, pageSize, null);
      if (page == null)
      {
        firstExhausted = true;
        return batch;
      }
      List items = (List)page.second;
      batch.addAll(items);
      // The offset advances by the count actually returned; with pageSize 100, counts 100, 100 and
      // 37 give offsets 100, 200 and 237, and the 37 marks the images exhausted and rewinds the
      // offset to 0.
      firstPageOffset += ((Integer)page.first).intValue();
      if (((Integer)page.first).intValue() < pageSize)
      {
        firstExhausted = true;
        firstPageOffset = 0;
      }
      loadedPhotos.addAll(items);
    }
    if (!secondExhausted)
    {
      Pair page = MediaStoreHelper.queryVideoPage(null, Boolean.valueOf(false), Boolean.valueOf(false), 0L, secondPageOffset, pageSize, null);
      if (page == null)
      {
        secondExhausted = true;
        return batch;
      }
      List items = (List)page.second;
      batch.addAll(items);
      secondPageOffset += ((Integer)page.first).intValue();
      if (((Integer)page.first).intValue() < pageSize)
      {
        secondExhausted = true;
        secondPageOffset = 0;
      }
      loadedPhotos.addAll(items);
    }
    // Only when both sources are exhausted is the loader finished; PhotoCache is emptied first so
    // it ends up holding exactly the items loaded in this run.
    if ((firstExhausted) && (secondExhausted))
    {
      Logger.logInfo("fytestloader", "finish loading");
      firstPageOffset = 0;
      secondPageOffset = 0;
      finished = true;
      PhotoCache.getInstance().clearPhotos();
      for (MediaItem photo : loadedPhotos) {
        PhotoCache.getInstance().addPhoto(PhotoItem.fromLocalItem(photo));
      }
    }
    return batch;
  }
  
  /**
   * The loader uses the raw AsyncTaskLoader type, so this override receives Object and forwards to
   * the typed overload.
   */
  @Override
  public void deliverResult(Object result)
  {
    deliverResult((AlbumPageResult)result);
  }
  
  @Override
  public Object loadInBackground()
  {
    return buildResult();
  }
  
  // A photo joins the first album taken on the same day nearby; otherwise it starts a new album.
  private AlbumPageResult buildAlbumResult()
  {
    // result.albums gets only albums created from this page; items joining an existing album
    // change that earlier album in place.
    AlbumPageResult result = new AlbumPageResult();
    ArrayList batch = loadNextBatch();
    Logger.logInfo("fytestloader", "paging data  " + batch.size());
    for (int i = 0; i < batch.size(); i++)
    {
      MediaItem item = (MediaItem)batch.get(i);
      // Items lacking a location or a date are dropped and end up in no album.
      if ((hasValidLocation(item)) && (hasValidDate(item)))
      {
        if (!albums.isEmpty())
        {
          boolean added = false;
          // The scan is linear over every album so far, so a page costs roughly items times albums
          // comparisons.
          for (int j = 0; j < albums.size(); j++)
          {
            LocalAlbumItem album = albums.get(j);
            if ((isSameDate(item, album)) && (isNearby(item, album)))
            {
              addToAlbum(item, album);
              added = true;
              break;
            }
          }
          if (!added)
          {
            LocalAlbumItem album = createAlbum(item);
            result.albums.add(album);
            albums.add(album);
          }
          continue;
        }
        // Reached only while albums is empty, so result.albums holds just this new album and
        // addAll adds that one album.
        result.albums.add(createAlbum(item));
        albums.addAll(result.albums);
      }
    }
    // finished was set by loadNextBatch earlier in this same call, so the last page is marked
    // finished.
    result.finished = finished;
    return result;
  }
  
  /**
   * Converts the media item to a PhotoItem on append; the album's coordinate and timestamp stay
   * those of its first item.
   */
  private void addToAlbum(MediaItem item, LocalAlbumItem album)
  {
    album.photos.add(PhotoItem.fromLocalItem(item));
  }
  
  /**
   * Sums longitude, latitude and timestamp and truncates to long; e.g. 113.9 + 22.5 + 1000 gives
   * 1136.4, stored as 1136.
   */
  private long computeAlbumId(LocalAlbumItem album)
  {
    return (long)(album.coordinate.first.doubleValue() + album.coordinate.second.doubleValue() + album.timestamp);
  }
  
  private boolean hasValidDate(MediaItem item)
  {
    // A zero or negative date taken counts as unknown.
    return item.dateTaken > 0L;
  }
  
  private boolean hasValidLocation(MediaItem item)
  {
    // Zero longitude or latitude counts as having no location; negative values are valid
    // coordinates in the western and southern hemispheres.
    return (item.longitude != 0.0D) && (item.latitude != 0.0D);
  }
  
  private boolean isFinished()
  {
    return finished;
  }
  
  private boolean isSameDate(MediaItem item, LocalAlbumItem album)
  {
    if ((item.dateTaken > 0L) && (album.timestamp <= 0L)) {}
    return DateUtils.isSameDay(item.dateTaken, album.timestamp);
  }
}
