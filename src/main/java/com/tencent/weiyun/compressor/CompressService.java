/*
 * Bound service that exposes the shared CompressHandler through a Messenger. onBind forwards any
 * Message carried in the binding intent to that handler before returning the binder, so a client's
 * first request travels with the bind call itself.
 */
package com.tencent.weiyun.compressor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.weiyun.compressor.log.CompressLog;

/**
 * 通过Messenger实现client/server通信
 */
public final class CompressService extends Service {

	public static void setLogAdapter(CompressLogger logger) {
		CompressLog.setLogger(logger);
	}

	private Messenger messenger;

	@Override
	public void onCreate() {
		super.onCreate();
		messenger = new Messenger(CompressHandler.getInstance());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// CompressWorker.send stores its pending message under this extra when it has to bind
		// first.
		Message message = intent.getParcelableExtra("key_compress_request");
		if (message != null) {
			try {
				messenger.send(message);
			} catch (RemoteException e) {
				CompressLog.error("onBind send error:", e);
			}
		}
		return messenger.getBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
