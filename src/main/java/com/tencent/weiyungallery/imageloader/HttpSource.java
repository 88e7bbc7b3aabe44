/*
 * Downloads a remote image for the Graffito loader. loadAsync reports an empty URI to the handler
 * as a failure. Otherwise it creates a temp file and enqueues a download into it, and the
 * download's listener passes the outcome to the handler. cancel stops the queued request. close
 * clears the request and deletes the temp file, so anything reading tempFile must finish before
 * close.
 */
package com.tencent.weiyungallery.imageloader;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.downloader.DownloadRequest;
import com.tencent.weiyun.downloader.DownloadRequestBuilder;

import corona.graffito.Graffito;
import corona.graffito.load.Priority;
import corona.graffito.source.DataFrom;
import corona.graffito.source.Source;

import java.io.File;
import java.util.HashMap;

public class HttpSource implements Source {
	private final Uri uri;
	private DownloadRequest downloadRequest;
	/**
	 * Package-private and set in loadAsync; close deletes the file it points to.
	 */
	File tempFile;

	public HttpSource(Uri uri) {
		this.uri = uri;
	}

	@Override
	public boolean isAsynchronous() {
		return true;
	}

	@Override
	public Object load() {
		return null;
	}

	@Override
	public void loadAsync(Priority priority, final Source.Handler handler) {

		// A null URI becomes an empty string, so it takes the failure path below instead of
		// throwing.
		String url = uri == null ? "" : uri.toString();

		if (TextUtils.isEmpty(url)) {
			handler.handleFailure(
				new IllegalArgumentException("error: illegal uri:" + url)
			);
			return;
		}

		HashMap<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("report", "Weiyun-Report");
		headerMap.put("isThumb", "true");

		tempFile = Graffito.get().newTempFile();
		downloadRequest =
			new DownloadRequestBuilder()
				.withUrl(url)
				.withPaths(new String[] { tempFile.getAbsolutePath() })
				.withRequestKey(url)
				.withPriority(0)
				.withBusinessData(headerMap)
				.withListener(new SourceHandlerDownloadListener(this, handler))
				.build();
		AccountManager.getInstance().getDownloader().enqueue(downloadRequest, true);

	}

	@Override
	public void cancel() {
		Log.i("WGHttpSource", "cancel  "
				+ (((downloadRequest == null) ? "null download request " : downloadRequest.toString())));
		// The field is read once so that a close on another thread, which nulls it, cannot land
		// between the null check and the call.
		DownloadRequest request = downloadRequest;
		if (request != null) {
			AccountManager.getInstance().getDownloader().cancelTask(request, true);
		}
	}

	@Override
	public DataFrom getFrom() {
		return DataFrom.REMOTE;
	}

	@Override
	public void close() {
		downloadRequest = null;
		if (tempFile != null) {
            tempFile.delete();
		}
	}


}
