package com.tencent.weiyungallery;

import com.tencent.weiyun.download.DownloadListener;
import com.tencent.weiyun.download.DownloadTask;
import com.tencent.weiyungallery.utils.Logger;

/**
 * Logs timing fields of each finished download; the other flags are not used.
 */
class DownloadStatsListener implements DownloadListener {

	final WeiyunGalleryApplication application;

	DownloadStatsListener(WeiyunGalleryApplication application) {
		this.application = application;
	}

	@Override
	public void onDownloadFinished(boolean finished, boolean success, DownloadTask stats) {
		// stats is dereferenced without a null check.
		Logger.logInfo("fydownload", " name : " + stats.fileName + "wait time : " + stats.waitTime + "  prepare time : "
				+ stats.prepareTime + " process time : " + stats.processTime + " conn time : " + stats.connTime + " total time : "
				+ stats.totalTime);
	}
}
