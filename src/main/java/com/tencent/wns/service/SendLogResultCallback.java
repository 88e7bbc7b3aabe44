/*
 * Relays the outcome of a log upload to a remote client callback as a TransferResult bundle, with
 * code 0 on success.
 */
package com.tencent.wns.service;

import android.os.RemoteException;

import ralraro.log.AppLogger;
import ralraro.upload.UploadCallback;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.TransferResult;

class SendLogResultCallback implements UploadCallback {
	final WnsService2 service;

	final IRemoteCallback callback;

	SendLogResultCallback(WnsService2 service, IRemoteCallback callback) {
		this.service = service;
		this.callback = callback;
	}

	@Override
	public void onResult(boolean success) {
		// With a null callback the result is dropped; a RemoteException from the remote call is
		// only logged.
		if (callback != null) {
			try {
				AppLogger.warn("WnsBinder", "wns send log succ ? " + success);

				TransferResult result = new TransferResult();
				// 582 reports a failed upload
				result.setWnsCode(success ? 0 : 582);

				callback.onCallback(result.getBundle());
			} catch (RemoteException e) {
				AppLogger.info("WnsBinder", e.getMessage(), e);
			}
		}
	}
}
