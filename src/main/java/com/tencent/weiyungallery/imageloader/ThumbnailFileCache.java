/*
 * Stores and finds thumbnail files on disk under a name derived from an item key and a spec, and
 * records them in ThumbnailFileIndex. All three methods build the same key string and hash it with
 * MD5, falling back to hashCode, so the file written by a save method is the one getCachedFile
 * looks up. Images are scaled by ImageUtils, and videos get a platform thumbnail compressed to
 * JPEG. It relies on ThumbnailFileIndex.init having run, because the directory and index set are
 * created there.
 */
package com.tencent.weiyungallery.imageloader;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.tencent.component.utils.hash.Md5Hasher;
import com.tencent.weiyun.utils.UIHelper.ThumbnailSpec;
import com.tencent.weiyungallery.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.security.NoSuchAlgorithmException;

public class ThumbnailFileCache {

	/**
	 * The key is built in the same "_ID=…_SPEC=…" format as MediaItemResolver.createKey. It
	 * returns null when the file is not recorded as cached.
	 */
	public static File getCachedFile(String key,
			ThumbnailSpec spec) {
		// For key "42" and spec SMALL the string is "_ID=42_SPEC=SMALL", because concatenation
		// uses the enum constant's name.
		key = "_ID=" + key + "_SPEC=" + spec;
		String hashedKey;
		try {
			hashedKey = new Md5Hasher().hash(key);
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the String hashCode is used as the name instead, which can
			// collide.
			hashedKey = String.valueOf(key.hashCode());
		}
		File file = ThumbnailFileIndex.fileFor(hashedKey);
		return ThumbnailFileIndex.isCached(file) ? file : null;
	}

	/**
	 * Returns true only if scaling succeeded, and only then is the file recorded in the index.
	 */
	public static boolean saveThumbnail(String src, String key,
			ThumbnailSpec spec) {
		key = "_ID=" + key + "_SPEC=" + spec;
		String hashedKey;
		try {
			hashedKey = new Md5Hasher().hash(key);
		} catch (NoSuchAlgorithmException e) {
			hashedKey = String.valueOf(key.hashCode());
		}
		File file = ThumbnailFileIndex.fileFor(hashedKey);
		// The scaled image is written straight into the cache file. On failure the name is not
		// recorded, so once the index has loaded getCachedFile returns null for it.
		boolean ret = ImageUtils.scaleImageToFile(new File(src), file, spec);
		if (ret) {
			ThumbnailFileIndex.markCached(hashedKey);
		}
		return ret;
	}

	public static boolean saveVideoThumb(String src, String key,
			ThumbnailSpec spec) {
		String cacheKey = "_ID=" + key + "_SPEC=" + spec;
		// The bitmap is made before hashing, so a video without a thumbnail returns false without
		// touching the cache directory.
		Bitmap bitmap = createVideoThumb(src, spec);
		if (bitmap == null) {
			Logger.logWarn("image-cache", "cannot create video thumb: " + src
					+ ", fileId=" + key + ", spec=" + spec);
			return false;
		}

		String hashedKey;
		try {
			hashedKey = new Md5Hasher().hash(cacheKey);
		} catch (NoSuchAlgorithmException e) {
			hashedKey = String.valueOf(cacheKey.hashCode());
		}
		File file = ThumbnailFileIndex.fileFor(hashedKey);

		FileOutputStream out = null;
		try {
			// The stream is closed before the file is recorded, and the bitmap is released in the finally block.
			out = new FileOutputStream(file);
			// Every spec is saved as JPEG at quality 90, and the file name carries no extension.
			boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 90,
					out);
			out.close();
			if (success) {
				ThumbnailFileIndex.markCached(hashedKey);
			}
			return success;
		} catch (IOException e) {
			Logger.logWarn("image-cache", "creating video thumb file exception: " + e.getMessage()
                    + ", " + src + ", fileId=" + key + ", spec=" + spec);
			return false;
		} finally {
			bitmap.recycle();
			// This second close does nothing after a successful first close. It releases the
			// stream only when an exception skipped the first one.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	private static Bitmap createVideoThumb(String src,
			ThumbnailSpec spec) {
		final int kind;
		// LARGE and MIDDLE use MINI_KIND and SMALL uses MICRO_KIND. Every other spec, including
		// SCREEN, uses FULL_SCREEN_KIND.
		switch (spec) {
		case LARGE:
		case MIDDLE:
			kind = MediaStore.Images.Thumbnails.MINI_KIND;
			break;
		case SMALL:
			kind = MediaStore.Images.Thumbnails.MICRO_KIND;
			break;
		default:
			kind = MediaStore.Images.Thumbnails.FULL_SCREEN_KIND;
			break;
		}
		// createVideoThumbnail returns null when it cannot decode the video, and saveVideoThumb
		// treats that as a failure.
		return ThumbnailUtils.createVideoThumbnail(src, kind);
	}
}
