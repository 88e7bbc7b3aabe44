/*
 * Callback bound to one request and its type. Every response or error first reports its code and
 * the request's status info through notifyStatus. A 548 response with data is cast to
 * mobile_get_config_rsp, and its config, extra and version go to ConfigManager asynchronously. A 0
 * response reports success to the listener with no payload. Errors reach the listener with the
 * message as bytes.
 */
package ralraro.session;

import CYTARO.mobile_get_config_rsp;

import ralraro.config.ConfigManager;
import ralraro.proto.Request;
import ralraro.proto.RequestCallback;

/**
 * 请求回调
 * 
 */

class SessionRequestCallback implements RequestCallback{
	final Dispatcher session;
	final Request request;
	final byte requestType;
	
	SessionRequestCallback(Dispatcher session, Request request, byte requestType) {
		this.session=session;
		this.request=request;
		this.requestType=requestType;
	}

	@Override
	public void onResponse(long pRequestId, int pResultCode, Object pData, boolean pLocalData) {
		session.notifyStatus(pResultCode,request.getStatusInfo());
		
		// Result codes other than 548 and 0 only pass through notifyStatus; the listener hears
		// nothing.
		if (pResultCode == 548) {
			if (pData != null){
				mobile_get_config_rsp objUniRet = (mobile_get_config_rsp)pData;
				ConfigManager.getInstance().updateAsync(objUniRet.config, objUniRet.extra,objUniRet.version);
			}
		} else if (pResultCode == 0){
			if (session.listener != null)
				session.listener.onRequestResult(pRequestId,0,null,requestType,request);
		}
	}

	@Override
	public void onData(long pRequestId, boolean pIsResponse, byte[] pData) {}

	@Override
	public void onError(long pRequestId, int pResult, String pMsg) {
		session.notifyStatus(pResult,request.getStatusInfo());
		// The message is encoded with the platform default charset; a null message is passed on as
		// null.
		if (session.listener != null)
			session.listener.onRequestResult(pRequestId,pResult,pMsg != null ? pMsg.getBytes():null,requestType,request);
	}
	
}
