/*
 * Runs on the compressor's handler thread and turns the worker's replies into listener callbacks,
 * but only for ids still in MediaCompressor.pendingRequests. Result and cancel replies remove the
 * id, so at most one of onComplete or onCancel fires per request; progress replies only look it
 * up. After a result or cancel, the service is stopped if the map is now empty, checked while
 * holding compressor.lock so it cannot interleave with startCompress. An abnormal disconnect fails
 * every pending request with -7.
 */
package com.tencent.weiyun.upload.compress;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.tencent.weiyun.compressor.CompressRequest;
import com.tencent.weiyun.compressor.CompressResponse;
import com.tencent.weiyun.compressor.CompressResponse.ContentInfo;
import com.tencent.weiyun.compressor.CompressWorker;
import com.tencent.weiyun.compressor.log.CompressLog;

import java.util.ArrayList;
import java.util.Collection;

class CompressHandler extends CompressWorker {

	public CompressHandler(MediaCompressor compressor, Looper looper, Context context) {
		super(looper, context);
		this.compressor = compressor;
		CompressLog.setLogger(new CompressLogAdapter());
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Result message; arg1 of 1 marks a successful compression.
		case 1811: {
			// The Bundle needs this class loader to unparcel the library's CompressResponse type.
			msg.getData().setClassLoader(CompressResponse.class.getClassLoader());
			Object obj = msg.getData().getParcelable("key_compress_response");
			if (obj instanceof CompressResponse) {
				CompressResponse response = (CompressResponse)obj;
				CompressRequest request = response.getRequest();
				ContentInfo content = response.getOutput();
				boolean exists = false;
				synchronized (compressor.pendingRequests) {
					// A reply for an id that was already cancelled, already failed by a
					// disconnect, or never registered is dropped without a callback.
					exists = compressor.pendingRequests.remove(request.getId()) != null;
				}
				if (exists) {
					int error = CompressErrors.toErrorCode(response);
					String errorMsg = CompressErrors.formatError(error, null);
					// Success comes from arg1 being 1, separately from the error code derived from
					// the response.
					compressor.listener.onComplete(request.getId(), msg.arg1 == 1,
							content.path, content.dateTaken, error, errorMsg);
				}
			} else {
				// With no response in the Bundle, the request is still failed, using code -5 from
				// toErrorCode(null), so the caller is not left waiting.
				msg.getData().setClassLoader(CompressRequest.class.getClassLoader());
				obj = msg.getData().getParcelable("key_compress_request");
				if (obj instanceof CompressRequest) {
					CompressRequest request = (CompressRequest)obj;
					boolean exists = false;
					synchronized (compressor.pendingRequests) {
						exists = compressor.pendingRequests.remove(request.getId()) != null;
					}
					if (exists) {
						int error = CompressErrors.toErrorCode(null);
						String errorMsg = CompressErrors.formatError(error, null);
						compressor.listener.onComplete(request.getId(), false, null, 0, error, errorMsg);
					}
				}
				com.tencent.weiyun.log.Logger.error("UploadMediaCompressor", "response is null.");
			}
			// Locks are taken as compressor.lock then pendingRequests, the same order
			// startCompress uses.
			synchronized (compressor.lock) {
				boolean idling;
				synchronized (compressor.pendingRequests) {
					idling = compressor.pendingRequests.isEmpty();
				}
				if (idling) {
					// Service 空闲自动停止
					compressor.handler.stopService();
				}
			}
		} break;
		case 1812: {
			msg.getData().setClassLoader(CompressRequest.class.getClassLoader());
			Object obj = msg.getData().getParcelable("key_compress_request");
			if (obj instanceof CompressRequest) {
				CompressRequest request = (CompressRequest)obj;
				boolean exists = false;
				synchronized (compressor.pendingRequests) {
					// Only checked, not removed, because a progress update does not end the
					// request.
					exists = compressor.pendingRequests.containsKey(request.getId());
				}
				if (exists) {
					long[] percent = msg.getData().getLongArray("key_compress_process");
					// percent[0] is the total and percent[1] the amount done; for example {4000,
					// 1000} gives 0.25. A zero total gives 0 instead of dividing by zero, and the
					// total is passed as the listener's duration.
					float progress = percent[0] == 0 ? 0 : (percent[1] * 1F / percent[0]);
					compressor.listener.onProgress(request.getId(), percent[0], progress);
				}
			}
		} break;
		case 1813: {
			msg.getData().setClassLoader(CompressRequest.class.getClassLoader());
			Object obj = msg.getData().getParcelable("key_compress_request");
			if (obj instanceof CompressRequest) {
				CompressRequest request = (CompressRequest)obj;
				boolean exists = false;
				synchronized (compressor.pendingRequests) {
					exists = compressor.pendingRequests.remove(request.getId()) != null;
				}
				if (exists) {
					compressor.listener.onCancel(request.getId());
				}
			}
			synchronized (compressor.lock) {
				boolean idling;
				synchronized (compressor.pendingRequests) {
					idling = compressor.pendingRequests.isEmpty();
				}
				if (idling) {
					// Service 空闲自动停止
					compressor.handler.stopService();
				}
			}
		} break;
		default: {
			super.handleMessage(msg);
		}
		}
	}
	
	@Override
	protected boolean disconnect() {
		// The ids are copied and the map cleared under its lock, but the callbacks run after the
		// lock is released, so listener code never runs while holding the map lock.
		if (!super.disconnect()) {
			// 服务进程异常关闭, 所有未完成的请求按失败回调
			Collection <Long> reqIds = new ArrayList<Long>();
			synchronized (compressor.pendingRequests) {
				reqIds.addAll(compressor.pendingRequests.keySet());
				compressor.pendingRequests.clear();
			}
			for (long id : reqIds) {
				compressor.listener.onComplete(id, false, null, 0,
						-7, CompressErrors.formatError(-7, null));
			}
		}
		// Returns true whatever super.disconnect() reported.
		return true;
	}

	final MediaCompressor compressor;
}
