/*
 * Loads local photos and videos in the background and shapes them for the gallery: as rows of up
 * to four photos per day, as month sections with one cover per day, or both, chosen by loadType 1,
 * 2 or 3. Items come from the caller's selected photos if any, otherwise from the media store, in
 * pages of 100 images plus 100 videos or in one full query when paging is off. Each result is
 * grouped through an ImageSorter over everything loaded so far, and deliverResult keeps forcing
 * loads until both sources are done, then resets the paging state.
 */
package com.tencent.weiyungallery.modules.localalbum.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

import com.tencent.weiyungallery.data.MediaItem;
import com.tencent.weiyungallery.data.MediaStoreHelper;
import com.tencent.weiyungallery.modules.localalbum.adapter.MonthSection;
import com.tencent.weiyungallery.modules.localalbum.adapter.PhotoGroup;
import com.tencent.weiyungallery.modules.localalbum.sort.DayGroup;
import com.tencent.weiyungallery.modules.localalbum.sort.ImageSorter;
import com.tencent.weiyungallery.modules.localalbum.sort.MonthGroup;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoLoader
  extends AsyncTaskLoader
{
  /**
   * Groups loadedPhotos by day and by month; created on first use and given the full list on every
   * build.
   */
  private ImageSorter albumStore;
  /**
   * Photos handed in by the caller; when non-empty they replace any media store query.
   */
  private ArrayList<PhotoItem> selectedPhotos;
  private final String tag = "LoadPhotoLoader";
  private LoadResult result;
  /**
   * Every item loaded since the last reset; each paged load appends to it, so each result covers
   * all pages so far.
   */
  private ArrayList<MediaItem> loadedPhotos;
  /**
   * 1 builds day rows, 2 month sections, 3 both; any other value makes buildResult throw.
   */
  private int loadType;
  private int firstPageOffset;
  private int secondPageOffset;
  private int pageSize;
  private boolean firstSourceDone;
  private boolean secondSourceDone;
  /**
   * Chooses paged over full queries; resetPaging sets it false, so after one complete run later
   * loads fetch everything in a single query.
   */
  public boolean paged;
  
  /**
   * Starts in paged mode with both offsets at their default of 0; with a non-empty selection the
   * first load is already complete.
   */
  public PhotoLoader(Context context, int loadType, ArrayList<PhotoItem> selectedPhotos)
  {
    super(context);
    this.loadType = loadType;
    this.selectedPhotos = selectedPhotos;
    paged = true;
    pageSize = 100;
    firstSourceDone = false;
    secondSourceDone = false;
    loadedPhotos = new ArrayList();
  }
  
  /**
   * The paged argument overrides the true set just before it; selectedPhotos starts empty here, so
   * data always comes from the media store.
   */
  public PhotoLoader(Context context, int loadType, boolean paged)
  {
    super(context);
    selectedPhotos = new ArrayList();
    loadedPhotos = new ArrayList();
    pageSize = 100;
    this.paged = true;
    this.loadType = loadType;
    this.paged = paged;
  }
  
  /**
   * Clears offsets, flags and the accumulated list after the final delivery; turning paged off
   * makes any later load fetch everything in one query.
   */
  private void resetPaging()
  {
    firstSourceDone = false;
    secondSourceDone = false;
    firstPageOffset = 0;
    secondPageOffset = 0;
    loadedPhotos.clear();
    paged = false;
  }
  
  @Override
  protected void onStartLoading()
  {
    super.onStartLoading();
    forceLoad();
  }
  
  /**
   * Loads the next data and builds only the groupings loadType asks for; complete stays false here
   * and is set at delivery.
   */
  public LoadResult buildResult()
  {
    System.currentTimeMillis();
    result = new LoadResult();
    prepareData();
    if (loadType == 1) {
      result.photoGroups.addAll(buildPhotoGroups());
    } else if (loadType == 2) {
      result.dateGroups.addAll(buildDateSections());
    } else {
      if (loadType != 3) {
        throw new RuntimeException("known load type");
      }
      result.photoGroups.addAll(buildPhotoGroups());
      result.dateGroups.addAll(buildDateSections());
    }
    System.currentTimeMillis();
    return result;
  }
  
  // Selected photos take precedence over querying the media store.
  private void prepareData()
  {
    System.currentTimeMillis();
    if ((selectedPhotos != null) && (!selectedPhotos.isEmpty())) {
      // This replaces loadedPhotos, and toLoadedPhotos marks both sources done, so a selection
      // yields one complete result.
      loadedPhotos = toLoadedPhotos(selectedPhotos);
    } else if (paged) {
      // Appending rather than replacing is what lets each paged result include the earlier pages.
      loadedPhotos.addAll(loadPaged());
    } else {
      loadedPhotos.addAll(loadUnpaged());
    }
    if (albumStore == null) {
      albumStore = new ImageSorter();
    }
    // The sorter receives the whole list each time, so groups are rebuilt from scratch on every
    // load.
    albumStore.setItems(loadedPhotos);
    System.currentTimeMillis();
  }
  
  public boolean isLoadComplete()
  {
    return (firstSourceDone) && (secondSourceDone);
  }
  
  /**
   * Returns the next page of images followed by the next page of videos. A null page marks that
   * source done and returns early, skipping the video query for that call; a page shorter than
   * pageSize marks its source done and rewinds its offset. With 250 images and 40 videos, three
   * loads return 140, 100 and 50 items.
   */
  public ArrayList<MediaItem> loadPaged()
  {
    ArrayList batch = new ArrayList();
    if (!firstSourceDone)
    {
      Pair page = MediaStoreHelper.queryImagePage(null, Boolean.valueOf(false), Boolean.valueOf(false), 0L, firstPageOffset, pageSize, null);
      if (page == null)
      {
        firstSourceDone = true;
        return batch;
      }
      batch.addAll((List)page.second);
      firstPageOffset += ((Integer)page.first).intValue();
      if (((Integer)page.first).intValue() < pageSize)
      {
        firstSourceDone = true;
        firstPageOffset = 0;
      }
    }
    if (!secondSourceDone)
    {
      Pair page = MediaStoreHelper.queryVideoPage(null, Boolean.valueOf(false), Boolean.valueOf(false), 0L, secondPageOffset, pageSize, null);
      if (page == null)
      {
        secondSourceDone = true;
        return batch;
      }
      batch.addAll((List)page.second);
      secondPageOffset += ((Integer)page.first).intValue();
      if (((Integer)page.first).intValue() < pageSize)
      {
        secondSourceDone = true;
        secondPageOffset = 0;
      }
    }
    if ((firstSourceDone) && (secondSourceDone))
    {
      firstPageOffset = 0;
      secondPageOffset = 0;
    }
    return batch;
  }
  
  /**
   * Queries all images and then all videos, so the list holds images before videos, and marks both
   * sources done so the first delivery is final.
   */
  public ArrayList<MediaItem> loadUnpaged()
  {
    ArrayList all = new ArrayList();
    List images = MediaStoreHelper.queryImages(null, Boolean.valueOf(false), Boolean.valueOf(false), 0L, null);
    List videos = MediaStoreHelper.queryVideos(null, Boolean.valueOf(false), Boolean.valueOf(false), 0L, null);
    all.addAll(images);
    all.addAll(videos);
    secondSourceDone = true;
    firstSourceDone = true;
    return all;
  }
  
  /**
   * The raw AsyncTaskLoader type passes Object, so this forwards to the typed overload.
   */
  @Override
  public void deliverResult(Object loadResult)
  {
    deliverResult((LoadResult)loadResult);
  }
  
  /**
   * Makes one section per month from the sorter: covers take the first photo of each day group in
   * that month, and the title and year texts are formatted from the month's time. A month with
   * three day groups gets three covers.
   */
  public List<MonthSection> buildDateSections()
  {
    System.currentTimeMillis();
    List<MonthSection> sections = new ArrayList();
    for (MonthGroup monthGroup : albumStore.groupByMonth())
    {
      List<PhotoItem> covers = new ArrayList();
      for (DayGroup dayGroup : monthGroup.groups) {
        // Relies on every day group holding at least one photo, since get(0) on an empty list
        // throws.
        covers.add(PhotoItem.fromLocalItem(dayGroup.photos.get(0)));
      }
      String title = DateUtils.formatMonth(monthGroup.time);
      sections.add(new MonthSection(title, DateUtils.formatYear(monthGroup.time), covers, monthGroup.time, monthGroup.groups));
    }
    System.currentTimeMillis();
    return sections;
  }
  
  @Override
  public Object loadInBackground()
  {
    return buildResult();
  }
  
  /**
   * Marks the result complete once both sources are done, hands it on, then either forces the next
   * page or resets paging. Because forceLoad is chained here, one start yields a run of results,
   * each covering all items so far, ending with one marked complete.
   */
  public void deliverResult(LoadResult loadResult)
  {
    if (isLoadComplete()) {
      loadResult.complete = true;
    }
    super.deliverResult(loadResult);
    if ((!isLoadComplete()) && (!isReset())) {
      forceLoad();
    } else {
      resetPaging();
    }
  }
  
  /**
   * Walks the day groups in sorter order and cuts each day's photos into rows. A day with 6 photos
   * gives rows of 4 and 2, each carrying the day's time and title plus the first photo's taken
   * time.
   */
  public List<PhotoGroup> buildPhotoGroups()
  {
    System.currentTimeMillis();
    List<PhotoGroup> groups = new ArrayList();
    List<DayGroup> dayGroups = albumStore.groupByDay();
    System.currentTimeMillis();
    List row = new ArrayList(4);
    for (DayGroup dayGroup : dayGroups)
    {
      for (int i = 0; i < dayGroup.photos.size(); i++)
      {
        row.add(PhotoItem.fromLocalItem(dayGroup.photos.get(i)));
        // rows of four photos; the last row of a day may be shorter
        if (((i + 1) % 4 == 0) || (i == -1 + dayGroup.photos.size()))
        {
          long time = dayGroup.time;
          // The copy is needed because row is cleared and reused; handing over row itself would
          // leave every group empty.
          ArrayList rowPhotos = new ArrayList();
          rowPhotos.addAll(row);
          String title = dayGroup.title;
          long firstTimestamp = ((PhotoItem)rowPhotos.get(0)).takenTime;
          PhotoGroup photoGroup = new PhotoGroup(time, title, rowPhotos, firstTimestamp);
          groups.add(photoGroup);
          row.clear();
        }
      }
    }
    System.currentTimeMillis();
    return groups;
  }
  
  /**
   * Clearing the done flags makes isLoadComplete false again, so a later load keeps paging instead
   * of treating the data as complete.
   */
  @Override
  protected void onReset()
  {
    firstSourceDone = false;
    secondSourceDone = false;
    super.onReset();
  }
  
  /**
   * Converts each selected PhotoItem back to a media item and marks both sources done, since the
   * selection is the whole data set.
   */
  public ArrayList<MediaItem> toLoadedPhotos(ArrayList<PhotoItem> photos)
  {
    secondSourceDone = true;
    firstSourceDone = true;
    ArrayList<MediaItem> items = new ArrayList();
    for (PhotoItem photo : photos) {
      items.add(photo.toLocalItem());
    }
    return items;
  }
}
