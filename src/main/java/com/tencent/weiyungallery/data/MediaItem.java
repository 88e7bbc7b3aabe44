/*
 * Plain fields for one media file; kind defaults to photo, latitude and longitude to -1, bucketId
 * to zero and both dates to zero.
 */
package com.tencent.weiyungallery.data;

public class MediaItem {

	protected static final int KIND_PHOTO = 1;
	protected static final int KIND_VIDEO = 2;
	protected static final int KIND_DOCUMENT = 3;

	public String title;
	public long dateAdded = 0;
	public long dateTaken = 0;
	public int mediaStoreId;

	public Long bucketId = 0L;

	public long dateModified;
	public double latitude = -1;
	public double longitude = -1;
	public String mimeType;
	public String path;
	public long fileSize;
	public int kind = KIND_PHOTO;
}
