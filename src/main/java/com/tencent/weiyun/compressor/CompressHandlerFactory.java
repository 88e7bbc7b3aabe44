package com.tencent.weiyun.compressor;

import android.os.HandlerThread;

import com.tencent.weiyun.compressor.util.Singleton;

final class CompressHandlerFactory extends Singleton<CompressHandler, Void> {

	@Override
	protected CompressHandler createInstance(Void object) {
		HandlerThread handlerThread = new HandlerThread("compress-service");
		// The thread must be started first, because HandlerThread.getLooper returns null for a
		// thread that is not alive.
		handlerThread.start();
		CompressHandler handler = new CompressHandler(handlerThread.getLooper());
		return handler;
	}
}
