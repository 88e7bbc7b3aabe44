/*
 * Download listener that only logs the timings of each finished download under the fydownload tag.
 * The finished and success flags are not read.
 */
package com.tencent.weiyungallery;

import com.tencent.weiyun.callback.DownloadCallback;
import com.tencent.weiyun.report.ReportItem;
import com.tencent.weiyungallery.utils.Logger;

class DownloadStatsListener implements DownloadCallback {

	final WeiyunGalleryApplication application;

	DownloadStatsListener(WeiyunGalleryApplication application) {
		this.application = application;
	}

	@Override
	public void onDownloadFinished(boolean finished, boolean success, ReportItem stats) {
		// Labels differ from field names: dnsTime prints as prepare time and receiveTime as
		// process time.
		Logger.logInfo("fydownload", " name : " + stats.fileName + "wait time : " + stats.waitTime + "  prepare time : "
				+ stats.dnsTime + " process time : " + stats.receiveTime + " conn time : " + stats.connectTime + " total time : "
				+ stats.totalTime);
	}
}
