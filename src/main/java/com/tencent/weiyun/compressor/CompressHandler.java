/*
 * Receives compress commands from clients over a Messenger and sends manager events back.
 * handleMessage unpacks a CompressRequest from message 1801 (submit), 1802 (cancel) or 1803
 * (cancel all) and passes it to a CompressManager. The manager calls onStart, onProgress and
 * onFinish, which send 1813, 1812 and 1811 to the Messenger stored on the request as replyTo. One
 * shared instance runs on its own handler thread, so commands are handled one after another.
 */
package com.tencent.weiyun.compressor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import com.tencent.weiyun.compressor.log.CompressLog;
import com.tencent.weiyun.downloader.utils.LazySingleton;

/**
 * 压缩请求处理器
 */
final class CompressHandler extends Handler implements CompressCallback {

	/**
	 * Builds the handler on the first getInstance call; the Void parameter carries nothing, hence
	 * get(null).
	 */
	private static LazySingleton<CompressHandler, Void> sFactory = new CompressHandlerFactory();

	public static CompressHandler getInstance() {
		return sFactory.get(null);
	}

	private final CompressManager manager;

	CompressHandler(Looper looper) {
		super(looper);
		// The manager name "common-compress" is also the name of the scheduler its tasks are
		// submitted under.
		manager = new CompressManager("common-compress", this);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1801: {
			// The class loader is set before getParcelable so the bundle can unmarshal
			// CompressRequest and its nested args.
			msg.getData().setClassLoader(CompressRequest.class.getClassLoader());
			Parcelable pr = msg.getData().getParcelable("key_compress_request");
			// arg1 of 1 queues the task at HIGH priority in the manager; any other value queues it
			// at LOW.
			boolean wait = (msg.arg1 == 1);
			// A message without a CompressRequest under this key is dropped without a reply.
			if (pr instanceof CompressRequest) {
				CompressRequest request = (CompressRequest) pr;
				// replyTo is not part of the parcel, so it is reattached from the message; later
				// callbacks for this request reply to it.
				request.setReplyTo(msg.replyTo);
				manager.submit(request, wait);
			}
			break;
		}

		case 1802: {
			msg.getData().setClassLoader(CompressRequest.class.getClassLoader());
			Parcelable pr = msg.getData().getParcelable("key_compress_request");
			// When arg1 is 1, the request's output file is also deleted.
			boolean deleteSource = (msg.arg1 == 1);
			if (pr instanceof CompressRequest) {
				CompressRequest request = (CompressRequest) pr;
				request.setReplyTo(msg.replyTo);
				manager.cancel(request, deleteSource);
			}
			break;
		}

		case 1803: {
			// Carries no request. When arg1 is 1, the output file of every pending request is
			// deleted.
			boolean deleteSource = (msg.arg1 == 1);
			manager.cancelAll(deleteSource);
			break;
		}

		default:
			super.handleMessage(msg);
			break;
		}
	}

	@Override
	public void onStart(CompressRequest request) {
		// A request without a reply messenger gets no notification; send failures are only logged.
		Messenger replyTo = (request == null) ? null : request.getReplyTo();
		if (replyTo != null) {
			Message message = Message.obtain(null, 1813);
			message.getData().putParcelable("key_compress_request", request);
			try {
				replyTo.send(message);
			} catch (RemoteException e) {
				CompressLog.error("CompressManager", e);
			}
		}
	}

	@Override
	public void onFinish(CompressRequest request, boolean succ, CompressResponse response) {
		Messenger replyTo = (request == null) ? null : request.getReplyTo();
		if (replyTo != null) {
			// arg1 is 1 on success and 0 on failure.
			Message message = Message.obtain(null, 1811, succ ? 1 : 0, 0);
			message.getData().putParcelable("key_compress_response", response);
			// The request is attached only when there is no response, so the receiver can still
			// tell which request finished.
			if (response == null) {
				message.getData().putParcelable("key_compress_request", request);
			}
			try {
				replyTo.send(message);
			} catch (RemoteException e) {
				CompressLog.error("CompressManager", e);
			}
		}
	}

	@Override
	public void onProgress(CompressRequest request, long totalSize, float progress) {
		Messenger replyTo = (request == null) ? null : request.getReplyTo();
		if (replyTo != null) {
			Message message = Message.obtain(null, 1812);
			message.getData().putParcelable("key_compress_request", request);
			// Sent as [total, done]. For totalSize 1000 and progress 0.25 the array is [1000,
			// 250]; the cast truncates the product toward zero.
			long[] process = new long[] { totalSize, (long) (totalSize * progress) };
			message.getData().putLongArray("key_compress_process", process);
			try {
				replyTo.send(message);
			} catch (RemoteException e) {
				CompressLog.error("CompressManager", e);
			}
		}
	}

}
