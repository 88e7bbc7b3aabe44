/*
 * Comparator used by the loader to sort its combined photo and video list so the newest addition
 * comes first.
 */
package com.tencent.weiyungallery.data;

import java.util.Comparator;

/**
 * Orders by dateAdded descending; on equal dates photos come before videos.
 */
class MediaItemComparator implements Comparator
{

    final MediaLoader loader;

    MediaItemComparator(final MediaLoader loader)
    {
        this.loader = loader;
    }

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareItems((MediaItem)lhs, (MediaItem)rhs);
	}

	public int compareItems(MediaItem lhs, MediaItem rhs)
	{
		if (lhs.dateAdded > rhs.dateAdded)
			return -1;

		if (lhs.dateAdded < rhs.dateAdded)
			return 1;

		// E.g. a photo and a video both with dateAdded 500 give -1, so the photo sorts ahead.
		if (lhs.kind == MediaItem.KIND_PHOTO && rhs.kind == MediaItem.KIND_VIDEO)
		{
			return -1;
		}
		if (lhs.kind == MediaItem.KIND_VIDEO && rhs.kind == MediaItem.KIND_PHOTO)
		{
			return 1;
		}
		// Any other pairing, such as two photos or a document against anything, counts as equal
		// and keeps its input order under a stable sort.
		return 0;
	}
}
