/*
 * Background loader that fills one MediaResult with photos, videos or both, chosen by a load mode
 * fixed at construction. The constructors set folders, filters and mode; each start forces a load,
 * and loadInBackground runs loadMedia off the main thread. loadMedia replaces result.allItems with
 * a fresh list filled through MediaStoreHelper queries, then calls refresh so the visible list is
 * rebuilt using any exclusion set the result already holds. The same result object is returned on
 * every load, so each load overwrites what earlier callers received.
 */
package com.tencent.weiyungallery.data;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.tencent.weiyungallery.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaLoader extends AsyncTaskLoader {

	/**
	 * Mode 0 loads photos and videos together and sorts them by date; modes 1 and 2 load a single
	 * kind and leave it in query order.
	 */
	public static final int LOAD_DIRTY_IMAGEVIDEO  = 0;
	public static final int LOAD_IMAGE  = 1;
	public static final int LOAD_VIDEO = 2;

	private boolean includeImage = false;
	private boolean includeVideo = false;
	private long minSize = 0;
	private ArrayList<String> filePaths;
	private ArrayList<String> albumPaths;
	private MediaResult result;
	private int loadMode;

	public MediaLoader(Context context, ArrayList<String> folders) {
		// Folder-list form: it passes null album paths and mode 0, then keeps the list as
		// filePaths so loadPhotoAndVideo takes the path-based queries.
		this(context, null, false, false, 0, 0);
		filePaths = folders;
	}

	public MediaLoader(Context context, ArrayList<String> folders,
					   boolean includeVideo, long minSize, int loadMode) {
		// This form always passes includeImage as false.
		this(context, folders, false, includeVideo, minSize, loadMode);
	}

	public MediaLoader(Context context, ArrayList<String> folders,
					   boolean includeImage, boolean includeVideo, long minSize, int loadMode) {
		super(context);
		this.loadMode = loadMode;
		this.includeVideo = includeVideo;
		this.minSize = minSize;
		albumPaths = folders;
		this.includeImage = includeImage;
		result = new MediaResult();
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// A load is forced on every start; no cached result is checked first.
		forceLoad();
	}

	@Override
	public Object loadInBackground() {
		return this.loadMedia();
	}

	public MediaResult loadMedia() {
		// A mode other than 0, 1 or 2 runs no query, and refresh then filters whatever allItems
		// already held, initially an empty list.
		switch (loadMode) {
			case LOAD_DIRTY_IMAGEVIDEO:
				loadPhotoAndVideo();
				break;

			case LOAD_IMAGE:
				loadPhotos();
				break;

			case LOAD_VIDEO:
				loadVideos();
				break;
		}

		result.refresh();
		return result;
	}

	private void loadPhotoAndVideo() {
		Logger.logInfo("MediaLoader", "load photo and video...");
		result.allItems = new ArrayList<MediaItem>();

		List<? extends MediaItem> photos = null;
		List<? extends MediaItem> videos = null;

		// Non-empty filePaths, which only the two-argument constructor sets, select the path
		// queries; otherwise the album paths, include flags and minimum size drive the queries.
		if (filePaths != null && !filePaths.isEmpty()) {
			photos = MediaStoreHelper.queryImagesInPaths(filePaths, null, 0, 0);
			videos = MediaStoreHelper.queryVideosInPaths(filePaths, null);
		} else {
			photos = MediaStoreHelper.queryImages(albumPaths, includeImage, includeVideo, minSize, new PhotoCallback(this));
			videos = MediaStoreHelper.queryVideos(albumPaths, includeImage, includeVideo, minSize, new VideoCallback(this));
		}

		// Both query results must be non-null, or addAll throws NullPointerException.
		result.allItems.addAll(photos);
		result.allItems.addAll(videos);

		Collections.sort(result.allItems, new MediaItemComparator(this));
		// excludedKeys stays null until a set is passed to applyFilter, and is then logged as
		// zero.
		Logger.logInfo("MediaLoader", "load photo and video complete, total size = " + result.allItems.size() + "; uploaded size = " + (result.excludedKeys == null ? 0 : result.excludedKeys.size()));
	}

	private void loadPhotos() {
		result.allItems = new ArrayList<MediaItem>();
		List<? extends MediaItem> photos = MediaStoreHelper.queryImages(
				albumPaths, includeImage, includeVideo, minSize, new AlbumCallback(this));
		result.allItems.addAll(photos);
	}

	private void loadVideos() {
		result.allItems = new ArrayList<MediaItem>();
		List<? extends MediaItem> videos =
				MediaStoreHelper.queryVideos(albumPaths, includeImage, includeVideo, minSize, new ThumbnailCallback(this));
		result.allItems.addAll(videos);
	}
}
