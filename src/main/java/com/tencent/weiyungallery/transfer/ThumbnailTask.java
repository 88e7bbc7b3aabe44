package com.tencent.weiyungallery.transfer;

import com.tencent.weiyun.utils.UIHelper;
import com.tencent.weiyungallery.imageloader.ThumbnailCache2;

import vapor.event.EventCenter;

/**
 * Writes cached thumbnails at four sizes for an uploaded file, keyed by its remote key.
 */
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
		// Matching is by prefix on the lowercased mime type, for example "image/jpeg"; other types
		// do nothing.
		if (mimeType.startsWith("image")) {
			ThumbnailCache2.saveThumbnail(localPath, remoteKey, UIHelper.ThumbnailSpec.MIDDLE);
			ThumbnailCache2.saveThumbnail(localPath, remoteKey, UIHelper.ThumbnailSpec.LARGE);
			ThumbnailCache2.saveThumbnail(localPath, remoteKey, UIHelper.ThumbnailSpec.XLARGE);
			ThumbnailCache2.saveThumbnail(localPath, remoteKey, UIHelper.ThumbnailSpec.SCREEN);
		} else if (mimeType.startsWith("video")) {
			ThumbnailCache2.saveVideoThumb(localPath, remoteKey, UIHelper.ThumbnailSpec.MIDDLE);
			ThumbnailCache2.saveVideoThumb(localPath, remoteKey, UIHelper.ThumbnailSpec.LARGE);
			ThumbnailCache2.saveVideoThumb(localPath, remoteKey, UIHelper.ThumbnailSpec.XLARGE);
			ThumbnailCache2.saveVideoThumb(localPath, remoteKey, UIHelper.ThumbnailSpec.SCREEN);
			// Only the video branch posts a ready event.
			EventCenter.getInstance().postNormal(new ThumbnailReadyEvent(remoteKey));
		}
	}
}
