package com.tencent.weiyun.download.manager;

import android.content.Context;

import com.tencent.weiyun.downloader.DownloadRequest;
import com.tencent.weiyun.downloader.Downloader;
import com.tencent.weiyun.downloader.DownloadModule;
import com.tencent.weiyun.downloader.strategy.IpStrategy;
import com.tencent.weiyun.callback.DownloadCallback;

/**
 * Holds three downloader tasks from the single DownloadModule instance. All three share one reporter
 * and the same two IP strategy objects.
 */
public class DownloadManager {

	private final Downloader primaryDownloader;
	private Downloader weiyunDownloader;
	private Downloader commonDownloader;
	private Downloader imageDownloader;

	private DownloadReporter reporter;
	private IpStrategy startStrategy;
	private IpStrategy endStrategy;

	public DownloadManager(Context context) {
		initDownloaders(context);
		// This must come after initDownloaders, because weiyunDownloader is null until then.
		// addTask, cancelTask and pauseAll act only on this task.
		primaryDownloader = weiyunDownloader;
	}

	private void initDownloaders(Context context) {
		// Init runs before any getInstance call, so every task is created with the level source
		// and logger already set.
		DownloadModule.init(new UserLevelProvider(), new DownloadLogger());
		startStrategy = new IpStrategy();
		endStrategy = new IpStrategy();

		reporter = new DownloadReporter();
		// The boolean argument is true for the weiyun and common tasks and false only for the
		// image task.
		weiyunDownloader = DownloadModule.getInstance(context).newDownloader("weiyun", true, reporter);
		// The strategy objects are shared, so any state one task changes in them is seen by the
		// other two tasks.
		weiyunDownloader.setPrimaryStrategy(startStrategy);
		weiyunDownloader.setFallbackStrategy(endStrategy);
		commonDownloader = DownloadModule.getInstance(context).newDownloader("common", true, reporter);
		commonDownloader.setPrimaryStrategy(startStrategy);
		commonDownloader.setFallbackStrategy(endStrategy);
		imageDownloader = DownloadModule.getInstance(context).newDownloader("image", false, reporter);
		imageDownloader.setPrimaryStrategy(startStrategy);
		imageDownloader.setFallbackStrategy(endStrategy);
	}

	public void setListener(DownloadCallback l) {
		// Written straight into the reporter shared by all three tasks. Setting null stops the
		// onDownloadFinished callbacks.
		reporter.listener = l;
	}

	public boolean addImageTask(DownloadRequest task, boolean urgent) {
		return imageDownloader.enqueue(task, urgent);
	}

	public void cancelImageTask(DownloadRequest task) {
		imageDownloader.cancelTask(task, true);
	}

	public boolean addTask(DownloadRequest task, boolean urgent) {
		return primaryDownloader.enqueue(task, urgent);
	}

	public void cancelTask(DownloadRequest task) {
		primaryDownloader.cancelTask(task, false);
	}

	public void pauseAll() {
		primaryDownloader.cancelAll(false);
	}
}
