/*
 * Copies finished downloads into a disk cache keyed by the URL's hash code and looks those copies
 * up later. cacheFile commits an entry only after a copy succeeded, and getCachePath returns an
 * absolute path only for a file that still exists, or null otherwise. Both methods do nothing for
 * empty input, and cacheFile logs any exception rather than throwing it.
 */
package com.tencent.weiyun.downloader.module;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.weiyun.downloader.utils.FileUtils;
import com.tencent.weiyun.downloader.utils.cache.DiskCache;
import com.tencent.weiyun.downloader.utils.cache.DiskCacheFactory;

import java.io.File;

public class CacheFileHandler {
	private final DiskCache cache;

	public CacheFileHandler(Context context) {
		cache = DiskCacheFactory.create(context, "download_cache", 100, 50, false);
	}

	public String getCachePath(String url) {
		String filepath = null;
		if (!TextUtils.isEmpty(url)) {
			File file = null;
			synchronized (cache) {
				file = cache.getFile(toKey(url));
			}
			if (file != null && file.exists()) {
				filepath = file.getAbsolutePath();
			}
		}
		return filepath;
	}

	public void cacheFile(String url, String filePath) {
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)) {
			String key = toKey(url);
			// The copy goes first to the path returned with true. If that copy fails, a second
			// copy goes to the path returned with false, and cachedPath keeps whichever path was
			// tried last for the log.
			String cachedPath = cache.getFilePath(key, true);
			try {
				boolean cached = false;
				File srcFile = new File(filePath);
				if (cached = FileUtils.copy(srcFile, new File(cachedPath))) {
					// no-op
				} else if (!(cached = FileUtils.copy(srcFile, new File(cachedPath = cache.getFilePath(key, false))))) {
					// failed
				}
				if (cached) {
					synchronized (cache) {
						cache.commit(key);
					}
				}
				Logger.info("CacheFileHandler", "cache " + url + " to:" + cachedPath + " from:" + filePath + " result:" + cached);
			} catch (Throwable e) {
				Logger.error("CacheFileHandler", "cache failed:" + url, e);
			}
		}
	}

	private String toKey(String url) {
		return Integer.toString(url.hashCode());
	}
}
