package com.tencent.weiyungallery.imageloader;

import android.os.SystemClock;

import java.io.File;
import java.util.Collections;

final class CacheIndexLoader implements Runnable {
	
	@Override
	public void run() {
		// The 3-second delay keeps the directory scan away from startup work. Adding the files is
		// not synchronized, unlike markCached.
		SystemClock.sleep(3000);
		File[] files = ThumbnailFileIndex.cacheDir.listFiles();
		if (files != null) {
			Collections.addAll(ThumbnailFileIndex.cachedFiles, files);
		}
		ThumbnailFileIndex.indexLoaded = true;
	}
}
