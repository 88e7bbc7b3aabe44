/*
 * Uploads the trace log for a time range on the shared TaskExecutor. The constructors store the
 * request and normalize the range, and start queues the task. run asks LogBase for a log file
 * covering the range and gives up if that file is missing or empty; otherwise it streams the file
 * through WnsUploader.uploadChunks. The optional callback gets exactly one result either way, and
 * the static upload helpers just build a task and start it.
 */
package ralraro.upload;

import ralraro.http.TaskExecutor;
import ralraro.log.AppLogger;
import ralraro.log.LogBase;

import java.io.File;

public class TraceUploadTask implements Runnable {
	/**
	 * Both constructors overwrite these defaults.
	 */
	private long uin = 999;
	private long startTime = -1;
	private long endTime = -1;
	private String server;
	private String token;
	private int type = -1;
	private String appName;
	private String cookie;
	private String category;
	private UploadCallback callback;
	private long batchId;
	private String tag;

	/**
	 * Short form: appName, cookie, category and callback stay null, so no result is reported to
	 * anyone.
	 */
	public static void upload(long Uin, String server, String token, long begin, long end,
			int type, long batchId, String tag) {
		TraceUploadTask task = new TraceUploadTask(Uin, server, token, begin, end, type,
				batchId, tag);
		task.start();
	}

	public static void upload(long Uin, String server, String token, long begin, long end,
			int type, String appName, String cookie, int wnsVersion, String category,
			long batchId, String tag, UploadCallback callback) {
		TraceUploadTask task = new TraceUploadTask(Uin, server, token, begin, end, type,
				appName, cookie, wnsVersion, category, batchId, tag, callback);
		task.start();
	}

	public TraceUploadTask(long Uin, String server, String token, long startTime,
			long endTime, int logType, long batchId, String tag) {
		this.uin = Uin;
		this.server = server;
		this.token = token;
		this.startTime = startTime;
		this.endTime = endTime;
		this.type = logType;
		this.batchId = batchId;
		this.tag = tag;
		normalizeTimes();
	}

	public TraceUploadTask(long Uin, String server, String token, long startTime,
			long endTime, int logType, String appName, String cookie, int wnsVersion,
			String category, long batchId, String tag, UploadCallback callback) {
		this.uin = Uin;
		this.server = server;
		this.token = token;
		this.startTime = startTime;
		this.endTime = endTime;
		this.type = logType;
		this.appName = appName;
		this.cookie = cookie;
		this.callback = callback;
		this.category = category;
		this.batchId = batchId;
		this.tag = tag;
		normalizeTimes();
	}

	/**
	 * Orders and fills the range: reversed bounds are swapped, a non-positive end becomes now,
	 * then a non-positive start becomes end minus one day. Example: begin=-1, end=-1 gives end=now
	 * and start=now-86,400,000 ms; begin=5000, end=-1 swaps to start=-1, end=5000, and start then
	 * becomes 5000-86,400,000.
	 */
	private void normalizeTimes() {
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}

		if (endTime > System.currentTimeMillis()) {
		}

		if (endTime <= 0) {
			endTime = System.currentTimeMillis();
		}

		// default to the day before the end time
		if (startTime <= 0) {
			startTime = endTime - 24 * 3600 * 1000;
		}
	}

	public void start() {
		TaskExecutor.getInstance().execute(this);
	}

	@Override
	public void run() {
		AppLogger.info("TraceSender", "BEGIN TraceUpload of " + getUin() + " with SERVER = "
				+ server);

		// abs keeps the span non-negative; the file is chosen by its end time and by how far back
		// it reaches.
		File zipFile = LogBase.prepareLogFile(getEndTime(), Math.abs(getEndTime() - getStartTime()));
		AppLogger.info("TraceSender", String.format("Upload LogTime from [%s] to [%s]",
				LogBase.formatTime(getEndTime()), LogBase.formatTime(getStartTime())));

		// A null, missing or zero-length file counts as failure and skips the network entirely.
		if (zipFile == null || !zipFile.exists() || zipFile.length() == 0) {
			AppLogger.error("TraceSender", "END TraceUpload of " + getUin()
					+ " With File Error : " + zipFile);

			if (callback != null) {
				callback.onResult(false);
			}
			return;
		}

		boolean success = WnsUploader.uploadChunks(uin, getServer(), zipFile, appName, cookie,
				category, getToken(), getBatchId(), getTag());
		if (callback != null) {
			callback.onResult(success);
		}
	}

	public long getUin() {
		return uin;
	}

	public String getServer() {
		return server;
	}

	public String getToken() {
		return token;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getBatchId() {
		return batchId;
	}

	public String getTag() {
		return tag;
	}
}
