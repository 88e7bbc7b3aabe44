/*
 * Sends a file to a log server as a series of encoded report packets over HTTP. uploadFile queues
 * an UploadTask, and uploadChunks reads the file in 512 KiB pieces. sendChunk wraps each piece in
 * a WnsCmdReportLog request, and postWithFallback and postByMode post it, trying a second address
 * on failure. The static uploadMode, shared by all threads, records whether direct or proxied
 * posting worked first.
 */
package ralraro.upload;

import BELLARA.LogInfo;
import BELLARA.WnsCmdReportLog;

import com.tencent.base.util.IoUtil;

import ralraro.http.HttpUtil;
import ralraro.http.ProxyConfig;
import ralraro.http.TaskExecutor;
import ralraro.log.AppLogger;
import ralraro.log.LogBase;
import ralraro.net.NetUtil;
import ralraro.net.NetworkType;
import ralraro.packet.WupTool;
import ralraro.proto.HttpRequest;
import ralraro.util.ByteUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class WnsUploader {
	/**
	 * Starts at NeverTry; the first successful probe fixes it to Direct or ViaProxy, and this
	 * class never sets it back.
	 */
	private static volatile HttpUtil.UploadMode uploadMode = HttpUtil.UploadMode.NeverTry;

	/**
	 * Returns true once the task is queued, not when the upload succeeds; the real outcome arrives
	 * through the callback.
	 */
	public static boolean uploadFile(long uin, String server, File file, String appName,
			String cookie, String category, String token, UploadCallback callback) {
		if (file == null || !file.exists() || file.length() == 0) {
			if (callback != null)
				callback.onResult(false);
			return false;
		}
		// Queued only when the file is usable, so the callback fires once.
		TaskExecutor.getInstance().execute(
				new UploadTask(uin, server, file, appName, cookie, category, token, callback));
		return true;
	}

	public static boolean uploadChunks(long uin, String server, File file, String appName,
			String cookie, String category, String token, long batchId, String tag) {
		boolean ret = false;

		if (file == null || !file.exists() || file.length() == 0)
			return ret;

		long totalLen = file.length();

		BufferedInputStream bis = null;
		// 0 means no batch was given, so the current epoch seconds name it.
		if (batchId == 0)
			batchId = System.currentTimeMillis() / 1000;
		AppLogger.warn("WnsUploader", "upload batchId = " + batchId);

		byte[] zipBuf = new byte[1024 * 512];
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			int n;
			long total = 0;

			NetworkType preNet = NetUtil.getNetworkType();
			NetworkType curNet;
			// Null is mapped to NONE, so a later null reading compares unequal and aborts the
			// upload.
			if (preNet == null) {
				preNet = NetworkType.NONE;
			}

			// Example: a 1,200,000-byte file, where each read fills the buffer, goes out as
			// 524,288 bytes at offset 0, 524,288 at 524,288 and 151,424 at 1,048,576, with every
			// send also carrying the total length.
			while (-1 != (n = bis.read(zipBuf, 0, zipBuf.length))) {
				// abort when the network changes during the upload
				curNet = NetUtil.getNetworkType();
				if (preNet != curNet) {
					ret = false;
					return ret;
				}

				// The copy trims the last, shorter piece so stale buffer bytes are not sent.
				byte[] buf = new byte[n];
				System.arraycopy(zipBuf, 0, buf, 0, buf.length);

				ret = sendChunk(server, token, uin, buf, buf.length, appName, cookie, category,
						batchId, tag, totalLen, total);
				// The first failed chunk ends the loop with false, so ret is true at the end only
				// if every chunk went out.
				if (!ret)
					break;
				total += n;
			}
		} catch (IOException e) {
			LogBase.log(8, "WnsUploader", "", e);
			ret = false;
		} finally {
			IoUtil.closeQuietly(bis);
		}

		return ret;
	}

	/**
	 * Packs one chunk as the only LogInfo in a report: the chunk's file offset goes in the log's
	 * sequence and the total length in the report's, both cast to int, so values past
	 * 2,147,483,647 wrap. Any exception, including one from encoding, yields false.
	 */
	private static boolean sendChunk(String server, String token, long uin, byte[] chunk,
			int chunkSize, String osVer, String appVer, String category, long batchId,
			String tag, long totalLen, long curPos) {
		boolean ret = false;
		try {
			WnsCmdReportLog report = new WnsCmdReportLog();

			report.logs = new ArrayList<LogInfo>();
			LogInfo log = new LogInfo();
			log.logId = 0;
			log.processId = 0;
			log.threadId = 0;
			log.level = 0;
			log.tag = "";
			log.data = chunk;
			log.sequence = (int) curPos;
			report.logs.add(log);
			report.logType = 2;
			report.appId = report.logs.size();
			report.deviceId = ByteUtil.encode(report.extraData);
			report.osVersion = osVer;
			report.appVersion = appVer;
			report.userId = category;
			report.sequence = (int) totalLen;
			report.channel = tag;
			report.reportTime = batchId;

			byte[] data = WupTool.encodeWup(report);
			HttpRequest request = new HttpRequest(uin, data, true, false);
			byte[] body = request.toBytes(0L, true);
			ret = postWithFallback(server, token, "POST", body);
		} catch (Exception e) {
			LogBase.log(8, "WnsUploader", "", e);
		}
		return ret;
	}

	/**
	 * Tries server first and the fallback address only if that fails; sendChunk passes the token
	 * in as the fallback.
	 */
	private static boolean postWithFallback(String server, String fallback, String method, byte[] body) {
		boolean result = postByMode(server, null, method, body);
		if (!result && fallback != null) {
			result = postByMode(fallback, null, method, body);
		}
		return result;
	}

	private static boolean postByMode(String primary, String secondary, String method, byte[] body) {
		boolean result = false;
		switch (uploadMode) {
		case Direct:
			result = HttpUtil.isSuccess(HttpUtil.request(primary, method, body, false, null, 60000, 60000, secondary));
			break;

		case ViaProxy:
			result = HttpUtil.isSuccess(HttpUtil.request(primary, method, body, false, ProxyConfig.defaultProxy, 60000, 60000, secondary));
			break;
		// Probe: direct first, then the default proxy when NetUtil reports one, and whichever
		// succeeds is stored for later calls. If both fail, the mode stays NeverTry, so the next
		// chunk probes again.
		case NeverTry:
			// first try direct, then via proxy, and remember what worked
			result = HttpUtil.isSuccess(HttpUtil.request(primary, method, body, false, null, 60000, 60000, secondary));
			if (result) {
				uploadMode = HttpUtil.UploadMode.Direct;
			} else {
				if (NetUtil.isProxyAvailable()) {
					result = HttpUtil.isSuccess(HttpUtil.request(primary, method, body, false, ProxyConfig.defaultProxy, 60000, 60000, secondary));
					if (result)
						uploadMode = HttpUtil.UploadMode.ViaProxy;
				}
			}
			break;
		default:
			break;
		}
		return result;
	}
}
