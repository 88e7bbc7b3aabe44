/*
 * Reads images and videos from Android's MediaStore on external storage and turns the rows into
 * album and media-item objects for the gallery. loadGalleries groups image rows by bucket and can
 * fold in video buckets through queryVideoBuckets and mergeBuckets. moveCameraFirst then puts the
 * stored album, or buckets named Camera, at the head and drops the upload bucket, using
 * getAlbumId, getStoredAlbumId, isBucketExists and getBucketDir. The image and video query methods
 * build a WHERE clause and a sort string with optional LIMIT/OFFSET, skip rows whose file fails
 * FileUtils.isValidFile, and pass each item to an optional callback. Video queries end in
 * ensureThumbnailCache, which shares the lazily set static cacheDir and starts a background
 * ThumbnailBuilder for videos without a cached thumbnail.
 */
package com.tencent.weiyungallery.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.text.TextUtils;
import android.util.Pair;

import com.tencent.component.utils.CloseUtils;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.favorite.VideoThumbHelper;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.ExifUtils;
import com.tencent.weiyungallery.utils.FileUtils;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.utils.StorageUtils;
import com.tencent.weiyungallery.utils.dirid.DirIdProviderFactory;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static, so callers use the class directly; the only shared mutable state is the
 * cacheDir path.
 */
public class MediaStoreHelper {
    private static final String TAG             = "MediaStoreHelper";

    final static VideoThumbHelper               cacheLock = new VideoThumbHelper();
    /**
     * Directory that holds video thumbnails, resolved on first use inside ensureThumbnailCache and
     * then reused by every later call in the process.
     */
    static String                               cacheDir;

    /**
     * Builds the album list from grouped image rows, adding video buckets when loadVideos is true,
     * and hands the result to callback.onLoaded from the finally block. The callback is consulted
     * both before the query and for every row, so a load in progress can be abandoned part way.
     */
    public static void loadGalleries(AlbumLoadCallback callback, boolean loadVideos) {
        // 判断是否加载中
        if (callback.isLoading()) {
            // This exit is outside the try, so onLoaded is not called here, unlike every later
            // exit.
            return;
        }
        // COUNT(*) with the GROUP BY below yields the number of images per bucket in column 3.
        // DATA and _ID then come from one row of each group and act as the album's sample image.
        final String[] PROJECTION_BUCKET = { MediaStore.Images.ImageColumns.BUCKET_ID,
                                            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                                            MediaStore.Images.ImageColumns.DATA, "COUNT(*) AS _COUNT",
                                            MediaStore.Images.ImageColumns._ID };

        final String BUCKET_GROUP_BY = "(" + MediaStore.Images.ImageColumns.BUCKET_ID;
        // Largest buckets come first. This order stands unless mergeBuckets re-sorts the list.
        final String BUCKET_ORDER_BY = "_COUNT DESC";

        // The provider wraps the selection in parentheses, so this string closes the wrapping
        // paren early and appends a GROUP BY. The result reads WHERE ( 0==0) GROUP BY (bucket_id),
        // with the provider's own closing paren ending the GROUP BY term.
        String whereClause = " 0==0) GROUP BY " + BUCKET_GROUP_BY;
        List<AlbumEntity> buckets = new ArrayList<AlbumEntity>();
        Cursor cur = null;
        try {
            try {
                cur = WeiyunGalleryApplication.getInstance().getContentResolver().query(
                        Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_BUCKET, whereClause, null,
                        BUCKET_ORDER_BY);
            } catch (Exception e) {
                Logger.logError(TAG, e.getMessage(), e);
                // Returning inside the try still runs the finally block, so the callback receives
                // an empty list after a failed query.
                return;
            }
            if (cur == null) {
                Logger.logInfo(TAG, "load gallery return null");
                return;
            }
            // cancel is called once the cursor is ready and before any row is read. From then on,
            // an isLoading result of true ends the loop, and the buckets gathered so far are still
            // delivered.
            callback.cancel();
            while (cur.moveToNext()) {
                if (callback.isLoading()) {
                    return;
                }
                AlbumEntity bucket = new AlbumEntity();
                bucket.bucketId = cur.getString(0);
                bucket.bucketName = cur.getString(1);
                bucket.imagePath = cur.getString(2);
                bucket.imageCount = cur.getInt(3);
                bucket.imageId = cur.getLong(4);

                // A bucket is kept when its sample file exists, or when the file is gone but its
                // parent directory still exists. It is skipped only when both are missing or the
                // path has no parent.
                File file = new File(bucket.imagePath);
                if (!file.exists()) {
                    Logger.logDebug(TAG, "this gallery not exist:" + bucket.imagePath);
                    file = file.getParentFile();
                    if (file == null || !file.exists()) {
                        continue;
                    }
                }

                Logger.logInfo(TAG, " gallery queryed =>  id :  " + bucket.bucketId + " name : "
                        + bucket.bucketName + " count : " + bucket.imageCount);
                buckets.add(bucket);
            }
            // mergeBuckets does nothing when queryVideoBuckets returns null after a failed query,
            // so the image buckets are kept as they are.
            if (loadVideos) {
                mergeBuckets(buckets, queryVideoBuckets());
            }
            // Runs after the merge, so a video-only bucket can also be moved to the front or
            // dropped.
            moveCameraFirst(buckets);
        } finally {
            if (cur != null) {
                cur.close();
            }
            // the callback always gets the buckets read so far
            callback.onLoaded(buckets);
        }
    }

    /**
     * Folds video buckets into the image list by bucket ID. It modifies both lists: matched
     * entries leave videoBuckets, and the leftovers are appended to imageBuckets. Example: images
     * {A:10}, videos {A:3, B:2} gives A with count 13, then B with count 2 is appended, then the
     * whole list is re-sorted. A merged bucket keeps the image's sample path and ID.
     */
    private static void mergeBuckets(List<AlbumEntity> imageBuckets, List<AlbumEntity> videoBuckets) {
        if (videoBuckets == null || videoBuckets.size() <= 0) {
            return;
        }
        for (Iterator<AlbumEntity> iterator = videoBuckets.iterator(); iterator.hasNext();) {
            AlbumEntity video = iterator.next();
            for (AlbumEntity image : imageBuckets) {
                if (video.bucketId.equals(image.bucketId)) {
                    image.imageCount = image.imageCount + video.imageCount;

                    // Removing the matched video bucket leaves only video-only buckets for the
                    // addAll below. The break stops at the first image bucket with the same ID, so
                    // a count is added once.
                    iterator.remove();
                    break;
                }
            }
        }

        if (!videoBuckets.isEmpty()) {
            imageBuckets.addAll(videoBuckets);
        }

        // This sort is reached only when there were video buckets. With no videos, the list keeps
        // the query's _COUNT DESC order.
        sortBuckets(imageBuckets);
    }

    /**
     * Uses the same grouped query as loadGalleries, against the video table. It returns null when
     * the query throws or the cursor is null, and an empty list when there are no rows.
     */
    private static List<AlbumEntity> queryVideoBuckets() {
        java.util.List<AlbumEntity> list = new java.util.ArrayList<AlbumEntity>();
        final String[] mProjection = { MediaStore.Video.VideoColumns.BUCKET_ID,
                                      MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                                      MediaStore.Video.VideoColumns.DATA, "COUNT(*) AS _COUNT",
                                      MediaStore.Video.VideoColumns._ID };

        final String mBucketGroupBy = "(" + MediaStore.Video.VideoColumns.BUCKET_ID;
        final String mBucketOrderBy = "_COUNT DESC";
        String whereClause = "0==0) GROUP BY " + mBucketGroupBy;
        Cursor cursor = null;
        try {
            cursor = WeiyunGalleryApplication.getInstance().getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mProjection, whereClause, null,
                    mBucketOrderBy);
        } catch (Throwable e) {
            Logger.logError(TAG, e.getMessage(), e);
            return null;
        }

        if (cursor == null) {
            Logger.logInfo(TAG, "load include video gallery return null");
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                AlbumEntity item = new AlbumEntity();
                item.bucketId = cursor.getString(0);
                item.bucketName = cursor.getString(1);
                item.imagePath = cursor.getString(2);
                item.imageCount = cursor.getInt(3);
                item.imageId = cursor.getLong(4);
                // Uses the same existence rule as the image buckets: the sample file or its parent
                // directory must exist.
                File file = new File(item.imagePath);
                if (!file.exists()) {
                    Logger.logDebug(TAG, "this gallery not exist:" + item.imagePath);
                    file = file.getParentFile();
                    if (file == null || !file.exists()) {
                        continue;
                    }
                }
                list.add(item);
            }
        } catch (Throwable e) {
            // on error the buckets read so far are returned
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 将相机目录放到第一个
     */
    private static void moveCameraFirst(List<AlbumEntity> list) {
        // Moves the preferred album to the front of the list in place. The preferred album is the
        // bucket whose ID equals the stored album ID, or, when no stored album exists, every
        // bucket named Camera.
        List<AlbumEntity> target = new ArrayList<AlbumEntity>(list.size());

        String albumId = getAlbumId(WeiyunGalleryApplication.getInstance().getContentResolver());

        for (Iterator<AlbumEntity> iterator = list.iterator(); iterator.hasNext();) {
            AlbumEntity type = iterator.next();

            // getAlbumId returns an empty string when no stored album is set or its directory is
            // gone; only then are buckets matched by the name Camera instead.
            if (!TextUtils.isEmpty(albumId)) {
                if (albumId.equals(type.bucketId)) {
                    target.add(type);
                    iterator.remove();
                }
            } else {
                if ("Camera".equals(type.bucketName)) {
                    target.add(type);
                    iterator.remove();
                }
            }
            // 去掉上传目录
            if ("微云相册".equals(type.bucketName) && !target.remove(type)) {
                iterator.remove();
            }
        }

        // The reverse is needed because the loop below inserts each entry at index 0. Example:
        // sorted [X, Y] becomes [Y, X]; inserting Y and then X at index 0 leaves X, Y at the head,
        // which is the sorted order.
        if (!target.isEmpty()) {
            sortBuckets(target);
            Collections.reverse(target);
        }

        for (AlbumEntity entity : target) {
            list.add(0, entity);
        }
    }

    /**
     * 获取到相册id
     */
    public static String getAlbumId(ContentResolver resolver) {

        // Turns the stored directory ID into a string, but only when that bucket still exists on
        // storage. Otherwise the result is an empty string, which moveCameraFirst treats as no
        // stored album.
        String albumid = "";
        long dirId = getStoredAlbumId();
        Logger.logDebug(TAG, "bucket exists=" + isBucketExists(resolver, dirId));
        // An ID of 0 is treated as unset, so no existence check is made for it.
        if (dirId != 0) {
            if (isBucketExists(resolver, dirId)) {
                albumid = String.valueOf(dirId);
            }
        }
        Logger.logDebug(TAG, "albumid=" + albumid);
        return albumid;
    }

    private static void sortBuckets(List<AlbumEntity> buckets) {
        // The order comes from AlbumCountComparator. Both mergeBuckets and moveCameraFirst rely on
        // it.
        Collections.sort(buckets, new AlbumCountComparator());
    }

    /**
     * Every element must be a VideoMedia, because of the cast below. Items with a cached thumbnail
     * get item.path pointed at the cache file right away. The remaining items are handed as one
     * batch to a ThumbnailBuilder running on a new thread, so this method does not wait for
     * thumbnails to be made.
     */
    private static void ensureThumbnailCache(List<MediaItem> data) {
        // This is double-checked initialisation: the second test inside the class lock stops two
        // threads from both resolving the directory.
        if (cacheDir == null) {
            synchronized (MediaStoreHelper.class) {
                if (cacheDir == null) {
                    cacheDir = StorageUtils.getStorageDir(
                            WeiyunGalleryApplication.getInstance(), "tencent/photoplus/.cache").getPath();
                }
            }
        }

        List<MediaItem> cached = new ArrayList<MediaItem>();

        for (MediaItem item : data) {
            // The cache file is named after the hashCode of the video path. Example: a videoKey
            // whose hashCode is -12345 maps to cacheDir + "/-12345". Two paths with equal hash
            // codes would share one file.
            String path = cacheDir + "/" + String.valueOf(((VideoMedia) item).videoKey.hashCode());
            File file = new File(path);
            if (file == null || !file.exists()) {
                cached.add(item);
            } else {
                Logger.logDebug(TAG, "cache file exist:" + item.title);
                item.path = path;
            }
        }

        // The thread is started only when at least one item lacks a cached thumbnail.
        if (!cached.isEmpty()) {
            Thread thrd = new Thread(new ThumbnailBuilder(cached));
            thrd.start();
        }
    }

    /**
     * Returns one page of images together with the cursor's row count for that page. pageOffset
     * and pageSize are turned into LIMIT/OFFSET by queryImagesInternal.
     */
    public static Pair<Integer, List<? extends MediaItem>> queryImagePage(ArrayList<String> selection,
            Boolean exclude, Boolean filter, long maxSize, int pageOffset, int pageSize,
            MediaCallback callback) {

        return queryImagesInternal(selection, exclude, filter,
                                  maxSize, callback, pageOffset, pageSize);
    }

    /**
     * Passes 0 for both offset and size, so no LIMIT is added and every matching image is
     * returned; the count half of the pair is discarded.
     */
    public static List<? extends MediaItem> queryImages(ArrayList<String> selection,
            Boolean exclude, Boolean filter, long maxSize, MediaCallback callback) {

        Pair<Integer, List<? extends MediaItem>> pair = queryImagesInternal(selection, exclude,
                                                    filter, maxSize, callback, 0, 0);
        return pair.second;
    }

    /**
     * Runs the image query. Rows are filtered by bucket ID list (IN, or NOT IN when exclude is
     * true) and, when filter is true, by size at most maxSize. The method returns (cursor row
     * count, items). Query failures and a null cursor both yield (0, empty list).
     */
    private static Pair<Integer, List<? extends MediaItem>> queryImagesInternal(
            ArrayList<String> selection, Boolean exclude, Boolean filter, long maxSize,
            MediaCallback callback, int pageOffset, int pageSize) {
        List<MediaItem> result = new ArrayList<MediaItem>();
        final String[] SELECTION = { MediaStore.MediaColumns._ID,
                                    MediaStore.MediaColumns.DISPLAY_NAME,
                                    MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_TAKEN,
                                    MediaStore.MediaColumns.DATE_ADDED,
                                    MediaStore.MediaColumns.DATE_MODIFIED,
                                    MediaStore.MediaColumns.SIZE, MediaStore.Images.Media.BUCKET_ID,
                                    ImageColumns.LATITUDE, ImageColumns.LONGITUDE };

        StringBuilder where = new StringBuilder();
        where.append(MediaStore.MediaColumns.DATA).append(" IS NOT NULL AND ")
             .append(MediaStore.MediaColumns.SIZE).append(" > 0");
        // IDs are appended unquoted, so they must be numeric bucket IDs. Example: selection
        // ["11","22"] with exclude true adds " AND bucket_id NOT IN (11,22)". The trailing comma
        // is deleted before the closing paren.
        if (null != selection && selection.size() > 0) {
            StringBuilder iWhere = new StringBuilder();
            iWhere.append("(");
            for (String id : selection) {
                iWhere.append(id).append(",");
            }
            if(iWhere.length() == 1){
                return null;
            }

            iWhere.deleteCharAt(iWhere.length() - 1);
            iWhere.append(")");
            where.append(" AND ").append(MediaStore.Images.Media.BUCKET_ID)
                  .append(exclude.booleanValue() ? " NOT IN " : " IN ").append(iWhere.toString());
        }

        // filter is a Boolean that is auto-unboxed here, so a null value throws; the same holds
        // for exclude when a selection is given.
        if (filter) {
            where.append(" AND ").append(MediaStore.MediaColumns.SIZE)
                 .append(" <= ").append(maxSize);
            Logger.logInfo(TAG, "filter work.");
        }

        String sortOrder = "datetaken DESC";
        // The paging clause rides on the sort-order string. Example: offset 40, size 20 gives
        // "datetaken DESC LIMIT 20 OFFSET 40". When both are 0 the sum is 0 and the whole result
        // set is read.
        if (pageSize + pageOffset > 0) {
            sortOrder += " LIMIT " + pageSize + " OFFSET " + pageOffset;
        }

        Cursor cur = null;
        try {
            cur = WeiyunGalleryApplication.getInstance().getContentResolver().query(
                    Images.Media.EXTERNAL_CONTENT_URI, SELECTION, where.toString(), null, sortOrder);
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage(), e);
            // Query failures are logged and reported as an empty page with count 0 rather than
            // thrown.
            return new Pair<Integer, List<? extends MediaItem>>(0, result);
        }

        if (cur == null) {
            Logger.logInfo(TAG, "cursor is null.");
            return new Pair<Integer, List<? extends MediaItem>>(0, result);
        }
        try {
            final int columnID = cur.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            final int columnTitle = cur
                    .getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
            final int columnPath = cur
                    .getColumnIndex(MediaStore.MediaColumns.DATA);
            final int columnDate_Taken = cur
                    .getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN);
            final int columnDate_Added = cur
                    .getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
            final int columnDate_Modify = cur
                    .getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
            final int columnSize = cur
                    .getColumnIndex(MediaStore.MediaColumns.SIZE);
            final int columnDirID = cur
                    .getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            final int columnDirName = cur
                    .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            final int columnLat = cur.getColumnIndex(ImageColumns.LATITUDE);
            final int columnLon = cur.getColumnIndex(ImageColumns.LONGITUDE);

            long currentDate = System.currentTimeMillis();
            // This count covers the rows in this page before invalid files are skipped, so it can
            // be larger than the returned list.
            final int totalCount = cur.getCount();
            if (cur.moveToFirst()) {
                do {
                    String path = cur.getString(columnPath);
                    if (path == null || !FileUtils.isValidFile(path)) {
                        // Inside do-while, continue jumps to the moveToNext() condition, so a
                        // skipped row still advances the cursor.
                        continue;
                    }
                    MediaItem item = new MediaItem();
                    item.kind = 1;
                    item.mediaStoreId = cur.getInt(columnID);
                    item.title = cur.getString(columnTitle);
                    item.path = path;
                    item.dateTaken = cur.getLong(columnDate_Taken);
                    // DATE_ADDED and DATE_MODIFIED are stored in seconds and are scaled to
                    // milliseconds here. DATE_TAKEN is already in milliseconds, so it is not
                    // scaled.
                    item.dateAdded = cur.getLong(columnDate_Added) * 1000L;
                    item.dateModified = cur.getLong(columnDate_Modify) * 1000L;
                    // All three times are normalised against the one currentDate captured before
                    // the loop, so every row in a call uses the same reference time.
                    item.dateTaken = DateUtils.DateType.normalizeTime(item.dateTaken, currentDate);
                    item.dateAdded = DateUtils.DateType.normalizeTime(item.dateAdded, currentDate);
                    item.dateModified = DateUtils.DateType.normalizeTime(item.dateModified, currentDate);
                    item.bucketId = cur.getLong(columnDirID);
                    item.fileSize = cur.getLong(columnSize);
                    // When the stored size is not positive, the size is read from the file itself.
                    if (item.fileSize <= 0) {
                        item.fileSize = FileUtils.getFileSize(path);
                    }
                    item.latitude = cur.getDouble(columnLat);
                    item.longitude = cur.getDouble(columnLon);
                    // When either stored coordinate is negative, both are re-read from the file's
                    // EXIF data. If opening the EXIF data throws IOException, the values from the
                    // store are kept.
                    if (item.latitude < 0 || item.longitude < 0) {
                        try {
                            ExifInterface exif = new ExifInterface(item.path);
                            android.support.v4.util.Pair<Double, Double> latlon = ExifUtils
                                    .getExifLatLng(exif);
                            item.latitude = latlon.first;
                            item.longitude = latlon.second;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    result.add(item);
                    // onItem is called for each item as it is built, while the cursor is still
                    // open and before the method returns.
                    if (callback != null) {
                        callback.onItem(item);
                    }
                } while (cur.moveToNext());
            }
            // Returning inside try still runs the finally block, so the cursor is closed after the
            // pair is built.
            return new Pair<Integer, List<? extends MediaItem>>(totalCount, result);

        } finally {
            if (cur != null) {
                cur.close();
            }
        }

    }

    /**
     * 查询在指定的路径列表内的照片列表
     * 
     * @param pageCount 注意：如果pageOffset与pageCount之和不大于0, 则表示查询全部，不分页
     */
    public static List<? extends MediaItem> queryImagesInPaths(ArrayList<String> paths, MediaCallback callback,
            int pageOffset, int pageCount) {
        // Selects images whose DATA column matches one of the given paths, newest first. A null
        // paths list means no path filter, so every image is read. An empty list returns null
        // instead of a list. Query failure and a null cursor both return an empty list.
        List<MediaItem> result = new ArrayList<MediaItem>();
        final String[] SELECTION = {
                Media._ID,
                Media.DATA,
                Media.DATE_TAKEN,
                Media.DATE_ADDED,
                Media.DATE_MODIFIED,
                Media.SIZE,
                Media.BUCKET_ID };

        StringBuilder where = new StringBuilder();
        where.append(MediaStore.MediaColumns.DATA).append(" IS NOT NULL AND ")
                        .append(MediaStore.MediaColumns.SIZE).append(" > 0");
        if (paths != null) {
            StringBuilder iWhere = new StringBuilder();
            iWhere.append("(");
            if (paths.isEmpty()) {
                return null;
            }
            for (String path : paths) {
                // Each path goes through DatabaseUtils.sqlEscapeString, which wraps it in single
                // quotes and doubles inner quotes. Example: /sd/it's.jpg becomes '/sd/it''s.jpg'.
                iWhere.append(DatabaseUtils.sqlEscapeString(path)).append(",");
            }
            if (iWhere.length() == 1) {
                return null;
            }

            iWhere.deleteCharAt(iWhere.length() - 1);
            iWhere.append(")");
            where.append(" AND ").append(MediaStore.MediaColumns.DATA).append(" IN ")
                 .append(iWhere.toString());
        }

        String sortOrder = "datetaken DESC";
        // The paging rule is the same as for images: LIMIT/OFFSET is added only when pageCount +
        // pageOffset is above 0.
        if (pageCount + pageOffset > 0) {
            sortOrder += " LIMIT " + pageCount + " OFFSET " + pageOffset;
        }

        Cursor cur = null;
        try {
            cur = WeiyunGalleryApplication.getInstance().getContentResolver().query(
                    Images.Media.EXTERNAL_CONTENT_URI, SELECTION, where.toString(), null, sortOrder);
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage(), e);
            // The failure is logged and an empty list is returned; the caller cannot tell it apart
            // from no matches.
            return result;
        }

        // With a null cursor the method falls through and returns the empty result.
        if (cur == null) {
            Logger.logInfo(TAG, "cursor is null.");
        } else {
            try {
                // mimeType receives the added date formatted as yyyy-MM-dd, for example
                // "2020-05-01". The formatter is local, so concurrent calls do not share its
                // state.
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                final int columnID = cur.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                final int columnPath = cur
                        .getColumnIndex(MediaStore.MediaColumns.DATA);
                final int columnDate_Taken = cur
                        .getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN);
                final int columnDate_Added = cur
                        .getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
                final int columnDate_Modify = cur
                        .getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
                final int columnSize = cur
                        .getColumnIndex(MediaStore.MediaColumns.SIZE);
                final int columnDirID = cur
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

                long currentDate = System.currentTimeMillis();
                cur.getCount();
                if (cur.moveToFirst()) {
                    do {
                        String path = cur.getString(columnPath);
                        if (path == null || !FileUtils.isValidFile(path)) {
                            continue;
                        }
                        MediaItem item = new MediaItem();
                        item.kind = 1;
                        item.mediaStoreId = cur.getInt(columnID);
                        item.path = path;
                        item.dateTaken = cur.getLong(columnDate_Taken);
                        item.dateAdded = cur.getLong(columnDate_Added) * 1000L;
                        item.dateModified = cur.getLong(columnDate_Modify) * 1000L;
                        item.dateTaken = DateUtils.DateType.normalizeTime(item.dateTaken, currentDate);
                        item.dateAdded = DateUtils.DateType.normalizeTime(item.dateAdded, currentDate);
                        item.dateModified = DateUtils.DateType.normalizeTime(item.dateModified, currentDate);
                        item.mimeType = mSimpleDateFormat.format(new Date(item.dateAdded));
                        item.bucketId = cur.getLong(columnDirID);
                        item.fileSize = cur.getLong(columnSize);
                        if (item.fileSize <= 0) {
                            item.fileSize = FileUtils.getFileSize(path);
                        }

                        result.add(item);
                        if (callback != null) {
                            callback.onItem(item);
                        }
                    } while (cur.moveToNext());
                }

            } finally {
                cur.close();
            }
        }

        return result;
    }

    /**
     * 查询在指定的路径列表内的视频列表
     */
    public static List<? extends MediaItem> queryVideosInPaths(ArrayList<String> paths, MediaCallback callback) {
        // Lists videos whose DATA matches one of the paths, newest first, with no paging. It has
        // the same null and empty rules as queryImagesInPaths. After the loop it triggers
        // thumbnail caching for every item returned.
        List<MediaItem> result = new ArrayList<MediaItem>();

        final String[] SELECTION = { Video.Media._ID,
                                    Video.VideoColumns.DATA,
                                    Video.VideoColumns.DATE_TAKEN,
                                    Video.VideoColumns.DATE_ADDED,
                                    Video.VideoColumns.DATE_MODIFIED,
                                    Video.VideoColumns.DURATION,
                                    Video.VideoColumns.SIZE,
                                    Video.VideoColumns.DISPLAY_NAME,
                                    Video.VideoColumns.TITLE,
                                    Video.VideoColumns.BUCKET_ID };
        String where = MediaStore.MediaColumns.DATA + " IS NOT NULL AND "
                       + MediaStore.MediaColumns.SIZE + " > 0";
        // A null list means all videos; an empty list returns null.
        if (paths != null) {
            StringBuilder iWhere = new StringBuilder();
            iWhere.append("(");
            if (paths.isEmpty()) {
                return null;
            }
            for (String path : paths) {
                iWhere.append(DatabaseUtils.sqlEscapeString(path)).append(",");
            }
            if (iWhere.length() == 1) {
                return null;
            }

            iWhere.deleteCharAt(iWhere.length() - 1);
            iWhere.append(")");
            where = where + " AND " + MediaStore.MediaColumns.DATA + " IN " + iWhere.toString();
        }

        // No LIMIT is added, so every matching video is read in one pass.
        String sortOrder = "datetaken DESC";

        Cursor cur = null;
        try {
            cur = WeiyunGalleryApplication.getInstance().getContentResolver().query(
                    Video.Media.EXTERNAL_CONTENT_URI, SELECTION, where, null, sortOrder);
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage(), e);
            return result;
        }
        if (cur == null) {
            Logger.logInfo(TAG, "cursor is null.");
        } else {
            try {
                final int columnID = cur.getColumnIndexOrThrow(Video.Media._ID);
                final int columnPath = cur
                        .getColumnIndex(Video.VideoColumns.DATA);
                final int columnDate_Taken = cur
                        .getColumnIndex(Video.VideoColumns.DATE_TAKEN);
                final int columnDate_Added = cur
                        .getColumnIndex(Video.VideoColumns.DATE_ADDED);
                final int columnDate_Modify = cur
                        .getColumnIndex(Video.VideoColumns.DATE_MODIFIED);
                final int columnSize = cur
                        .getColumnIndex(Video.VideoColumns.SIZE);
                final int columnName = cur
                        .getColumnIndex(Video.VideoColumns.DISPLAY_NAME);
                final int columnTitle = cur
                        .getColumnIndex(Video.VideoColumns.TITLE);
                final int columnDuration = cur
                        .getColumnIndex(Video.VideoColumns.DURATION);
                final int columnDirID = cur
                        .getColumnIndex(Video.VideoColumns.BUCKET_ID);

                cur.getCount();
                if (cur.moveToFirst()) {
                    do {
                        String path = cur.getString(columnPath);
                        if (path == null || !FileUtils.isValidFile(path)) {
                            continue;
                        }
                        VideoMedia item = new VideoMedia();
                        // For videos the file path is stored in videoKey, not in path. item.path
                        // is set only by ensureThumbnailCache, to a cached thumbnail file.
                        item.kind = 2;
                        item.mediaStoreId = cur.getInt(columnID);
                        item.videoKey = path;
                        item.dateTaken = cur.getLong(columnDate_Taken);
                        item.dateAdded = cur.getLong(columnDate_Added) * 1000L;
                        item.dateModified = cur.getLong(columnDate_Modify) * 1000L;
                        item.fileSize = cur.getLong(columnSize);
                        item.title = cur.getString(columnName);
                        // The duration column holds milliseconds; integer division truncates.
                        // Example: 90500 becomes 90 seconds.
                        item.durationSec = cur.getLong(columnDuration) / 1000;
                        item.bucketId = cur.getLong(columnDirID);
                        // A missing taken date falls back to the added date.
                        if (item.dateTaken <= 0) {
                            item.dateTaken = item.dateAdded;
                        }
                        // The display name is used first; the TITLE column is the fallback when
                        // the display name is null or empty.
                        if (item.title == null || item.title.equals("")) {
                            item.title = cur.getString(columnTitle);
                        }
                        if (item.fileSize <= 0) {
                            item.fileSize = FileUtils.getFileSize(path);
                        }

                        result.add(item);
                        if (callback != null) {
                            callback.onItem(item);
                        }
                    } while (cur.moveToNext());
                }

                // This runs before the cursor is closed in finally, so items already reported
                // through onItem may get their path set afterwards.
                ensureThumbnailCache(result);// 生成视频缩略图
            } finally {
                // closeQuietly closes the cursor without letting a close error escape past the
                // results.
                CloseUtils.closeQuietly(cur);
            }
        }

        return result;
    }

    /**
     * Returns one page of videos together with the page's row count. Videos are never restricted
     * to located items from this entry point.
     */
    public static Pair<Integer, List<? extends MediaItem>> queryVideoPage(ArrayList<String> selection,
            Boolean exclude, Boolean filter, long maxSize, int pageOffset, int pageSize, MediaCallback callback) {
        return queryVideosInternal(selection, exclude, filter, maxSize,
                                   pageOffset, pageSize, false, callback);
    }

    /**
     * Passes offset 0 and size 0, so every matching video is read; only the list is returned.
     */
    public static List<? extends MediaItem> queryVideos(ArrayList<String> selection,
            Boolean exclude, Boolean filter, long maxSize, MediaCallback callback) {
        Pair<Integer, List<? extends MediaItem>> pair = queryVideosInternal(selection,
                exclude, filter, maxSize, 0, 0, false, callback);
        return pair.second;
    }

    /**
     * The video counterpart of queryImagesInternal, with the same bucket, size and paging rules.
     * onlyHasLocation adds a filter on nonzero latitude and longitude. Query failure and a null
     * cursor both yield (0, empty list).
     */
    private static Pair<Integer, List<? extends MediaItem>> queryVideosInternal(
            ArrayList<String> selection, Boolean exclude, Boolean filter, long maxSize,
            int pageOffset, int pageSize, boolean onlyHasLocation, MediaCallback callback) {
        List<MediaItem> result = new ArrayList<MediaItem>();

        final String[] SELECTION = { Video.Media._ID,
                                    Video.VideoColumns.DATA,
                                    Video.VideoColumns.DATE_TAKEN,
                                    Video.VideoColumns.DATE_ADDED,
                                    Video.VideoColumns.DATE_MODIFIED,
                                    Video.VideoColumns.DURATION,
                                    Video.VideoColumns.SIZE,
                                    Video.VideoColumns.DISPLAY_NAME,
                                    Video.VideoColumns.TITLE,
                                    Video.VideoColumns.BUCKET_ID,
                                    Video.VideoColumns.LATITUDE,
                                    Video.VideoColumns.LONGITUDE };
        String where = MediaStore.MediaColumns.DATA + " IS NOT NULL AND "
                       + MediaStore.MediaColumns.SIZE + " > 0";
        // The image column names are used for the location filter; they name the same latitude and
        // longitude columns the video projection reads.
        if (onlyHasLocation) {
            StringBuilder wb = new StringBuilder();
            wb.append(where);
            wb.append(" AND ").append(ImageColumns.LATITUDE).append(" !=0  AND ")
              .append(ImageColumns.LONGITUDE).append(" !=0 ");
            where = wb.toString();
        }
        StringBuilder iWhere = new StringBuilder();
        // IDs are appended unquoted, as in the image query, for example " AND bucket_id IN (5,7)".
        if (null != selection && selection.size() > 0) {
            iWhere.append("(");

            for (String id : selection) {
                iWhere.append(id).append(",");
            }
            if(iWhere.length()==1){
                new Pair<Integer, List<? extends MediaItem>>(0, result);
            }

            iWhere.deleteCharAt(iWhere.length() - 1);
            iWhere.append(")");
            where = where + " AND " + Video.VideoColumns.BUCKET_ID
                       + (exclude.booleanValue() ? " NOT IN " : " IN ") + iWhere.toString();
        }

        if (filter) {
            where = where + " AND " + Video.VideoColumns.SIZE + " <= " + maxSize;
            Logger.logInfo(TAG, "filter work.");
        }

        String sortOrder = "datetaken DESC";
        // Same rule as the image query: "LIMIT size OFFSET offset" is added only when the sum is
        // above 0.
        if (pageSize + pageOffset > 0) {
            sortOrder += " LIMIT " + pageSize + " OFFSET " + pageOffset;
        }

        Cursor cur = null;
        try {
            cur = WeiyunGalleryApplication.getInstance().getContentResolver().query(
                    Video.Media.EXTERNAL_CONTENT_URI, SELECTION, where, null, sortOrder);
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage(), e);
            return new Pair<Integer, List<? extends MediaItem>>(0, result);
        }
        if (cur == null) {
            Logger.logInfo(TAG, "cursor is null.");
            return new Pair<Integer, List<? extends MediaItem>>(0, result);
        }
        try {
            final int columnID = cur.getColumnIndexOrThrow(Video.Media._ID);
            final int columnPath = cur
                    .getColumnIndex(Video.VideoColumns.DATA);
            final int columnDate_Taken = cur
                    .getColumnIndex(Video.VideoColumns.DATE_TAKEN);
            final int columnDate_Added = cur
                    .getColumnIndex(Video.VideoColumns.DATE_ADDED);
            final int columnDate_Modify = cur
                    .getColumnIndex(Video.VideoColumns.DATE_MODIFIED);
            final int columnSize = cur
                    .getColumnIndex(Video.VideoColumns.SIZE);
            final int columnName = cur
                    .getColumnIndex(Video.VideoColumns.DISPLAY_NAME);
            final int columnTitle = cur
                    .getColumnIndex(Video.VideoColumns.TITLE);
            final int columnDuration = cur
                    .getColumnIndex(Video.VideoColumns.DURATION);
            final int columnDirID = cur
                    .getColumnIndex(Video.VideoColumns.BUCKET_ID);

            final int columnLat = cur.getColumnIndex(Video.VideoColumns.LATITUDE);
            final int columnLon = cur.getColumnIndex(Video.VideoColumns.LONGITUDE);

            // This is the count of rows in the page before invalid files are skipped.
            final int totalCount = cur.getCount();
            if (cur.moveToFirst()) {
                do {
                    String path = cur.getString(columnPath);
                    if (path == null || !FileUtils.isValidFile(path)) {
                        continue;
                    }
                    VideoMedia item = new VideoMedia();

                    item.kind = 2;
                    item.mediaStoreId = cur.getInt(columnID);
                    item.videoKey = path;
                    item.dateTaken = cur.getLong(columnDate_Taken);
                    item.dateAdded = cur.getLong(columnDate_Added) * 1000L;
                    item.dateModified = cur.getLong(columnDate_Modify) * 1000L;
                    item.fileSize = cur.getLong(columnSize);
                    item.title = cur.getString(columnName);
                    item.durationSec = cur.getLong(columnDuration) / 1000;
                    item.bucketId = cur.getLong(columnDirID);

                    // Video coordinates come only from the store; unlike images, there is no EXIF
                    // fallback.
                    item.latitude = cur.getDouble(columnLat);
                    item.longitude = cur.getDouble(columnLon);

                    if (item.dateTaken <= 0) {
                        item.dateTaken = item.dateAdded;
                    }
                    if (item.title == null || item.title.equals("")) {
                        item.title = cur.getString(columnTitle);
                    }
                    if (item.fileSize <= 0) {
                        item.fileSize = FileUtils.getFileSize(path);
                    }

                    result.add(item);
                    if (callback != null) {
                        callback.onItem(item);
                    }
                } while (cur.moveToNext());
            }

            // The thumbnail work starts before the pair is returned, while the cursor is still
            // open; the finally block closes it.
            ensureThumbnailCache(result);
            return new Pair<Integer, List<? extends MediaItem>>(totalCount, result);
        } finally {
            CloseUtils.closeQuietly(cur);
        }

    }

    /**
     * Finds a bucket's directory from the path of one of its media rows and returns it with a
     * trailing slash. Images are checked first, then videos. It returns null for a null bucketId
     * or when no row has a path containing a slash. The ID is passed as a bound argument, not
     * pasted into the SQL.
     */
    public static String getBucketDir(ContentResolver resolver, String bucketId) {
        String path = null;
        if (bucketId == null)
            return path;
        String[] COLUMN_PROJECTION = { Images.Media.BUCKET_ID, Images.Media.DATA };
        String selections = Images.Media.BUCKET_ID + "=?";
        String[] selectionArgs = { bucketId };
        String sortOrder = null;

        Cursor c = null;
        try {
            c = resolver
                            .query(Images.Media.EXTERNAL_CONTENT_URI, COLUMN_PROJECTION,
                                    selections, selectionArgs, sortOrder);
            if (c != null) {
                // The first row with a usable path decides the result; the other rows are not
                // read.
                while (c.moveToNext()) {
                    String dir = c.getString(1);
                    if (dir != null) {
                        int index = dir.lastIndexOf("/");
                        if (index >= 0) {
                            // The directory part is kept through its final slash. Example:
                            // /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera/.
                            path = dir.substring(0, index + 1);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage(), e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // The video table is queried only when no image row in the bucket gave a directory.
        if (path != null) {
            return path;
        }

        COLUMN_PROJECTION = new String[] { Video.VideoColumns.BUCKET_ID, Video.VideoColumns.DATA };
        selections = Video.VideoColumns.BUCKET_ID + "=?";
        selectionArgs = new String[] { bucketId };
        sortOrder = null;

        c = null;
        try {
            c = resolver
                            .query(Video.Media.EXTERNAL_CONTENT_URI, COLUMN_PROJECTION,
                                    selections, selectionArgs, sortOrder);
            if (c != null) {
                while (c.moveToNext()) {
                    String dir = c.getString(1);
                    if (dir != null) {
                        int index = dir.lastIndexOf("/");
                        if (index >= 0) {
                            path = dir.substring(0, index + 1);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return path;
    }

    /**
     * Follows the MediaStore convention of deriving a bucket ID from the hashCode of the
     * lower-cased directory path. The int hash is sign-extended to long, so it compares equal to
     * bucket IDs read with getLong.
     */
    public static long getDcimBucketId() {
        return Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                .toLowerCase().hashCode();
    }

    /**
     * The ID comes from whatever provider DirIdProviderFactory.create() returns. getAlbumId treats
     * 0 as no stored album.
     */
    public static long getStoredAlbumId() {
        return DirIdProviderFactory.create().getDirectoryId();
    }

    /**
     * Reports whether the directory behind a bucket ID still exists on storage. It is false when
     * no media row resolves the ID to a non-blank directory.
     */
    public static boolean isBucketExists(ContentResolver resolver, long bucketId) {
        long dcimId = getDcimBucketId();
        // The DCIM bucket is checked directly against the public DCIM directory, without a
        // MediaStore query.
        if (bucketId == dcimId) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .exists();
        } else {
            String dir = getBucketDir(resolver, String.valueOf(bucketId));
            // A null or whitespace-only directory counts as not existing.
            if (dir != null && !dir.trim().equals("")) {
                return new File(dir).exists();
            }
        }

        return false;
    }
}
