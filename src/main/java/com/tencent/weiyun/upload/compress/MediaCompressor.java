/*
 * Decides whether an upload's image or video needs compressing, builds a request with size and
 * bitrate limits and a disk-cache output path, and sends it to a CompressHandler on its own
 * HandlerThread. A request stays in pendingRequests, keyed by task id, from a successful send
 * until the handler removes it on a result, a cancel or a disconnect. Listener callbacks arrive on
 * that thread. startCompress returns true only when a request was queued, and cancelCompress's
 * outcome arrives later through onCancel.
 */
package com.tencent.weiyun.upload.compress;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.VideoCompressConfig;
import com.tencent.weiyun.compressor.CompressArgsBuilder;
import com.tencent.weiyun.compressor.CompressRequest;
import com.tencent.weiyun.compressor.CompressRequest.CompressArgs;
import com.tencent.weiyun.compressor.CompressWorker;
import com.tencent.weiyun.downloader.utils.cache.DiskCache;
import com.tencent.weiyun.downloader.utils.cache.DiskCacheFactory;
import com.tencent.weiyun.upload.UploadInfo;
import com.tencent.weiyun.upload.UploadTask;
import com.tencent.weiyun.utils.FileDigest;

import java.util.HashMap;
import java.util.Map;

public class MediaCompressor {

	public MediaCompressor (Context context, CompressListener listener) {
		this.context = context;
		this.listener = listener;
		HandlerThread thread = new HandlerThread("upload-media-compressor");
		thread.start();
		this.handler = new CompressHandler(this, thread.getLooper(), this.context);
		this.cache = DiskCacheFactory.create(context, "compress_cache", 10, 5, false);
		this.pendingRequests = new HashMap<Long, CompressRequest>();
	}

	public boolean startCompress(UploadTask task) {
		boolean lastError = false;
		UploadInfo u = task.getInfo();
		// A missing MIME type, or one that is neither image nor video, means no compression and
		// returns false.
		if (TextUtils.isEmpty(u.mimeType)) { return lastError; }
		int maxWidth, maxHeight;
		long maxBitsPerSecond;
		if (u.mimeType.startsWith("image")) {
			int[] size = computeTargetSize(u.filePath);
			// A null result means the image is already within limits, or its bounds could not be
			// read.
			if (size == null) { return lastError; }
			maxWidth = size[0]; maxHeight = size[1];
			maxBitsPerSecond = 0;
		} else if (u.mimeType.startsWith("video")) {
			// The file size in bits is divided by the duration in seconds (the duration is in
			// milliseconds). For example, 31457280 bytes over 60000 ms gives 4194304 b/s, above
			// the 2 MiB/s floor, so the video is compressed. A zero duration gives 0 and skips
			// compression.
			long bitsPerSecond = u.duration == 0 ? 0 : (long)(u.fileSize * 8L / (u.duration / 1000d));
			if (bitsPerSecond <= 2 * 1024 * 1024) { return lastError; }
			VideoCompressConfig config = AccountManager.getInstance().getConfig().getVideoCompressConfig();
			// Each config value replaces its default only when it is positive.
			maxWidth = config != null && config.maxWidth > 0 ? config.maxWidth : 960;
			maxHeight = config != null && config.maxHeight > 0 ? config.maxHeight : 540;
			maxBitsPerSecond =  config != null && config.maxBitrate > 0 ? config.maxBitrate : 2 * 1024 * 1024;
		} else {
			return lastError;
		}

		String fileId = FileDigest.computeSha(u.filePath);
		String digest = Integer.toString(task.getInfo().filePath.hashCode());
		// The cache key combines a hash of the path, the task id and the file's SHA, so different
		// tasks or changed content get separate output files.
		String uri = cache.getFilePath(digest + task.getId() + fileId, true);
		CompressArgs args = new CompressArgsBuilder()
				.setPath(u.filePath).setMimeType(u.mimeType)
				.setWidth(u.width).setHeight(u.height).setDuration(u.duration)
				.setOutputPath(uri)
				.setMaxWidth(maxWidth).setMaxHeight(maxHeight).setMaxBitrate(maxBitsPerSecond).setQuality(80).build();
		CompressRequest request = null;
		if (!TextUtils.isEmpty(u.mimeType)) {
			if (u.mimeType.startsWith("image")) {
				request = CompressRequest.createImageRequest(task.getId(), args);
			} else if (u.mimeType.startsWith("video")) {
				request = CompressRequest.createVideoRequest(task.getId(), args);
			}
		}
		if (request == null) { return lastError; }

		Message msg = Message.obtain(null, 1801, 0, 0);
		msg.getData().putParcelable("key_compress_request", request);
		// Sending and registering happen under the same lock as the handler's idle check, so the
		// service cannot be stopped between the send and the put.
		synchronized (lock) {
			if (handler.send(msg)) {
				synchronized (pendingRequests) {
					// The request is registered only after a successful send, so a failed send
					// leaves no pending entry.
					pendingRequests.put(task.getId(), request);
				}
				lastError = true;
			}
		}
		return lastError;
	}

	public boolean cancelCompress(UploadTask task) {
		boolean lastError = false;
		// A null task, or one with no pending request, reports true without sending anything.
		if (task == null) { return true; }
		CompressRequest request;
		synchronized (pendingRequests) {
			request = pendingRequests.get(task.getId());
		}
		if (request == null) {
			lastError = true;
			return lastError;
		}

		Message msg = Message.obtain(null, 1802, 1, 0);
		msg.getData().putParcelable("key_compress_request", request);
		// The request stays pending here; the handler removes it and calls onCancel when the
		// cancel reply arrives.
		lastError = handler.send(msg);
		return lastError;
	}

	public void stopWorker() {
		Message msg = Message.obtain(null, 1803, 1, 0);
		handler.send(msg);
	}




	/**
	 * Reads only the bounds. When both sides exceed 1200, the short side is scaled to 1200, so
	 * 4000x3000 becomes 1600x1200. Then the long side is capped at 10000, so 1000x20000 becomes
	 * 500x10000. An unchanged size returns null, and so does an unreadable file, because its
	 * bounds stay equal to the originals.
	 */
	private int[] computeTargetSize(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int outWidth = options.outWidth, outHeight = options.outHeight;
		int minScaleSize = 1200;
		if (outWidth > minScaleSize && outHeight > minScaleSize) {
			// 将短边 scale 到 minScaleSize
			int shortSide;
			if (outWidth > outHeight) { // landscape
				shortSide = minScaleSize;
				outWidth = (int)((double)outWidth * shortSide / outHeight);
				outHeight = shortSide;
			} else { // portrait
				shortSide = minScaleSize;
				outHeight = (int)((double)outHeight * shortSide / outWidth);
				outWidth = shortSide;
			}
		}
		int maxLongSide = 10000;
		// 长边限制在 maxLongSide 以内
		if (outWidth > maxLongSide || outHeight > maxLongSide) {
			if (outWidth > outHeight) {
				outHeight = (int)((double)outHeight * maxLongSide / outWidth);
				outWidth = maxLongSide;
			} else {
				outWidth = (int)((double)outWidth * maxLongSide / outHeight);
				outHeight = maxLongSide;
			}
		}
		// 如果缩放后同原图大小相等, 则不进行压缩处理
		if (outWidth == options.outWidth && outHeight == options.outHeight) {
			outWidth = 0;
			outHeight = 0;
		}
		return outWidth == 0 || outHeight == 0 ? null : new int[] {outWidth, outHeight};
	}

	private final Context context;
	final CompressListener listener;
	final CompressWorker handler;
	private final DiskCache cache;
	/**
	 * Held by startCompress around send-and-register and by the handler around its check for
	 * whether to stop the service.
	 */
	final Object lock = new Object();
	/**
	 * Shared by caller threads and the handler thread; every access synchronizes on the map
	 * itself.
	 */
	final Map <Long, CompressRequest> pendingRequests;
}
