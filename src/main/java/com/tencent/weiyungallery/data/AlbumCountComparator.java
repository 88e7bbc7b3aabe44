/*
 * Orders albums by image count, largest first; equal counts compare as zero, so a stable sort
 * leaves those albums in their input order.
 */
package com.tencent.weiyungallery.data;

import java.util.Comparator;

final class AlbumCountComparator implements Comparator
{
	@Override
	public int compare(final Object lhs, final Object rhs)
	{
		// Both arguments must be AlbumEntity, or the cast throws ClassCastException.
		return compareAlbums((AlbumEntity)lhs, (AlbumEntity)rhs);
	}

	public int compareAlbums(final AlbumEntity lhs, final AlbumEntity rhs)
	{
		if (lhs.imageCount > rhs.imageCount)
			return -1;

		if (lhs.imageCount < rhs.imageCount)
			return 1;

		return 0;
	}
}
