/*
 * Maps int positions, filled with media store ids, to thumbnail file paths; a repeated position
 * overwrites its earlier path.
 */
package com.tencent.weiyungallery.data;

import android.util.SparseArray;

public class ThumbnailBatch {
	
	public SparseArray<String> thumbnails;
	
	public ThumbnailBatch() {
		thumbnails = new SparseArray<String>();
	}
	
	public void addThumbnail(int position, String path) {
		thumbnails.put(position, path);
	}
}
