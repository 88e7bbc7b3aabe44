package com.tencent.weiyungallery.imageloader;

import android.os.SystemClock;

import java.io.File;
import java.util.Collections;

final class CacheIndexLoader implements Runnable {
	
	@Override
	public void run() {
		// The 3-second delay keeps the directory scan away from startup work. The files are added
		// under the same lock as markCached.
		SystemClock.sleep(3000);
		File[] files = ThumbnailFileIndex.cacheDir.listFiles();
		if (files != null) {
			synchronized (ThumbnailFileIndex.class) {
				Collections.addAll(ThumbnailFileIndex.cachedFiles, files);
			}
		}
		ThumbnailFileIndex.indexLoaded = true;
	}
}
