/*
 * Runnable that writes thumbnails of a local file into the thumbnail cache under its remote key,
 * at four sizes. Image types go through saveThumbnail and video types through saveVideoThumb; only
 * the video branch posts a ThumbnailReadyEvent afterwards.
 */
package com.tencent.weiyungallery.transfer;

import com.tencent.weiyun.utils.UIHelper;
import com.tencent.weiyungallery.imageloader.ThumbnailFileCache;

import vapor.event.EventCenter;

class ThumbnailTask implements Runnable {
	final ThumbnailTrigger owner;

	final String mimeType;

	final String localPath;

	final String remoteKey;

	ThumbnailTask(final ThumbnailTrigger trigger, final String mimeType, final String localPath,
			final String remoteKey) {
		this.owner = trigger;

		this.mimeType = mimeType;
		this.localPath = localPath;
		this.remoteKey = remoteKey;
	}

	@Override
	public void run() {
		// mimeType must be non-null, and these prefix checks are case-sensitive, which is why
		// ThumbnailTrigger lowercases it; any type other than image or video does nothing.
		if (mimeType.startsWith("image")) {
			ThumbnailFileCache.saveThumbnail(localPath, remoteKey, UIHelper.ThumbnailSpec.MIDDLE);
			ThumbnailFileCache.saveThumbnail(localPath, remoteKey, UIHelper.ThumbnailSpec.LARGE);
			ThumbnailFileCache.saveThumbnail(localPath, remoteKey, UIHelper.ThumbnailSpec.XLARGE);
			ThumbnailFileCache.saveThumbnail(localPath, remoteKey, UIHelper.ThumbnailSpec.SCREEN);
		} else if (mimeType.startsWith("video")) {
			ThumbnailFileCache.saveVideoThumb(localPath, remoteKey, UIHelper.ThumbnailSpec.MIDDLE);
			ThumbnailFileCache.saveVideoThumb(localPath, remoteKey, UIHelper.ThumbnailSpec.LARGE);
			ThumbnailFileCache.saveVideoThumb(localPath, remoteKey, UIHelper.ThumbnailSpec.XLARGE);
			ThumbnailFileCache.saveVideoThumb(localPath, remoteKey, UIHelper.ThumbnailSpec.SCREEN);
			// Posted only after all four sizes are written, so a listener can load any of them.
			EventCenter.getInstance().postNormal(new ThumbnailReadyEvent(remoteKey));
		}
	}
}
