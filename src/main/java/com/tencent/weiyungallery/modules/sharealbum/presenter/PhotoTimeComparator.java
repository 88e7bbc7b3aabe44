/*
 * Orders photos by ascending takenTime.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.Comparator;

/**
 * Oldest taken first, so that the newest upload ends on top of the list.
 */
class PhotoTimeComparator implements Comparator<PhotoItem> {

	final AlbumLoader presenter;

	PhotoTimeComparator(AlbumLoader presenter) {
		this.presenter = presenter;
	}

	@Override
	public int compare(PhotoItem a, PhotoItem b) {
		// Long.compare avoids the overflow that subtracting the two times and casting to int could
		// give; equal times compare as 0.
		return Long.compare(a.takenTime, b.takenTime);
	}
}
