/*
 * Receives, by request id, the completion, progress or cancellation of a compression started by
 * MediaCompressor.
 */
package com.tencent.weiyun.upload.compress;

public interface CompressListener {
	// 在工作线程里调用

	void onComplete(long requestId, boolean success, String destPath,
			long dateTaken, int errorCode, String errorMessage);

	// 在工作线程里调用
	void onProgress(long requestId, long duration, float progress);

	// 在工作线程里调用
	void onCancel(long requestId);

}
