/*
 * Keeps the set of thumbnail files known to exist in one cache directory, so cache checks can
 * avoid the disk. init creates the directory and the set, then starts CacheIndexLoader on its own
 * thread. Writers add names with markCached. isCached switches from file-existence checks to the
 * set once indexLoaded turns true.
 */
package com.tencent.weiyungallery.imageloader;

import android.content.Context;

import com.tencent.component.utils.StorageUtils;

import java.io.File;
import java.util.HashSet;

public class ThumbnailFileIndex {

    /**
     * Until the index has loaded, lookups check the file system directly instead of the in-memory
     * set.
     */
    static volatile boolean indexLoaded = false;
    static HashSet<File> cachedFiles;
    static File cacheDir;

    /**
     * Calling init again resets the index and starts another loader thread.
     */
    public static void init(Context context) {
        indexLoaded = false;

    	cachedFiles = new HashSet<File>();
    	cacheDir = new File(StorageUtils.getDir(context, "jump_tickets", false));
    	cacheDir.mkdirs();
    	new Thread(new CacheIndexLoader()).start();
    	
    }
    
    public static File fileFor(String key) {
    	return new File(cacheDir, key);
    }
    
	public static boolean isCached(File file) {
		if (indexLoaded) {
			synchronized (ThumbnailFileIndex.class) {
				// File equality compares paths, so this matches the File that markCached built
				// from the same cacheDir and key.
				return cachedFiles.contains(file);
			}
		} else {
			return file.exists();
		}
	}
	
	public static void markCached(String key) {
		synchronized (ThumbnailFileIndex.class) {
			cachedFiles.add(new File(cacheDir, key));
		}
	}
}
