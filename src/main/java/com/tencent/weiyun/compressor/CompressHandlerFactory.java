/*
 * Creates the shared CompressHandler on a new, started "compress-service" handler thread, whose
 * looper runs every message the handler receives.
 */
package com.tencent.weiyun.compressor;

import android.os.HandlerThread;

import com.tencent.weiyun.downloader.utils.LazySingleton;

final class CompressHandlerFactory extends LazySingleton<CompressHandler, Void> {

	@Override
	protected CompressHandler create(Void object) {
		HandlerThread handlerThread = new HandlerThread("compress-service");
		// The thread is started before getLooper is called, because getLooper waits for the looper
		// to exist.
		handlerThread.start();
		return new CompressHandler(handlerThread.getLooper());
	}
}
