/*
 * Remote callback stub that decodes each response bundle into a TransferResult and only logs its
 * sequence number and contents.
 */
package com.tencent.wns.service;

import android.os.Bundle;

import ralraro.log.AppLogger;
import com.tencent.wns.ipc.RemoteCallbackStub;
import com.tencent.wns.ipc.TransferResult;

class ServiceResponseStub extends RemoteCallbackStub {
	final WnsService2 service;
	
	ServiceResponseStub(WnsService2 service) {
		this.service = service;
	}
	
	@Override
	public void onCallback(Bundle bundle) {
		// An OutOfMemoryError while decoding is logged, and that response is skipped instead of
		// failing the callback.
		TransferResult result = null;
		try {
			 result = new TransferResult(bundle);
		} catch (OutOfMemoryError e) {
			AppLogger.error("WnsBinder","DebugMode:" + e.toString());
		}
		if (result != null) {
			AppLogger.debug("WnsBinder", "QuickVerification:seqno [" + result.getSeqNo() + "] recv response:" + result.toString());
		}
	}
}
