/*
 * Process-wide singleton holding the shared album now shown and the photo list loaded for it.
 * putAlbumDir and release replace the Entry under the object's lock, while the getters read
 * without it. The copy-on-write list lets readers iterate while a loader clears and refills it.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import android.text.TextUtils;

import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared album open on screen and its photos, filled by AlbumLoader; a new album key starts
 * an empty entry.
 */
public class AlbumCache {

	private static final AlbumCache instance = new AlbumCache();

	private byte[] dirKey;
	private AlbumDir albumDir;
	private Entry currentEntry = new Entry();

	public static class Entry {
		public final CopyOnWriteArrayList<PhotoItem> items = new CopyOnWriteArrayList<PhotoItem>();
	}

	public static AlbumCache getInstance() {
		return instance;
	}

	public synchronized void putAlbumDir(byte[] key, AlbumDir dir) {
		// A key with the same content keeps the loaded photos, so reopening the album reuses them.
		// A null key while dirKey is also null keeps the entry too.
		if (!Arrays.equals(key, dirKey)) {
			currentEntry = new Entry();
		}
		dirKey = key;
		albumDir = dir;
	}

	public AlbumDir getAlbumDir() {
		return albumDir;
	}

	public Entry getCurrentEntry() {
		return currentEntry;
	}

	public synchronized void release() {
		dirKey = null;
		albumDir = null;
		currentEntry = new Entry();
	}

	/**
	 * {photos, videos} among the cached items.
	 */
	public int[] countPhotoTypes() {
		int[] counts = new int[2];
		for (PhotoItem item : currentEntry.items) {
			if (item.mediaKind == 1 || item.mediaKind == 2) {
				// mediaKind 1 counts in slot 0 and mediaKind 2 in slot 1. Three images and one
				// video give {3, 1}. Any other kind is skipped.
				counts[item.mediaKind - 1]++;
			}
		}
		return counts;
	}

	public ArrayList<PhotoItem> getImagePhotos() {
		ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
		for (PhotoItem item : currentEntry.items) {
			if (item.mediaKind == 1) {
				photos.add(item);
			}
		}
		return photos;
	}

	public PhotoItem findPhoto(String fileId) {
		for (PhotoItem item : currentEntry.items) {
			if (TextUtils.equals(fileId, item.getFileId())) {
				return item;
			}
		}
		return null;
	}
}
