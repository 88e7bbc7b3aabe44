/*
 * Background job queued by WnsUploader.uploadFile that sends a file in chunks and reports the
 * outcome to an optional callback.
 */
package ralraro.upload;

import java.io.File;

final class UploadTask implements Runnable {
	final long uin;
	final String server;
	final File file;
	final String appName;
	final String cookie;
	final String category;
	final String token;
	final UploadCallback callback;

	UploadTask(long uin, String server, File file, String appName, String cookie,
			String category, String token, UploadCallback callback) {
		this.uin = uin;
		this.server = server;
		this.file = file;
		this.appName = appName;
		this.cookie = cookie;
		this.category = category;
		this.token = token;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Batch id 0 makes uploadChunks name the batch by the current time in seconds; the tag is
		// empty.
		boolean success = WnsUploader.uploadChunks(uin, server, file, appName, cookie, category,
				token, 0, "");
		if (callback != null) {
			callback.onResult(success);
		}
	}
}
