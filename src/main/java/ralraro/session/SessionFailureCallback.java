/*
 * Request callback that ignores responses and data. On error it passes only the result code to the
 * dispatcher listener's onSessionError, dropping the request id and message, and skips this when
 * no listener is set.
 */
package ralraro.session;

import ralraro.proto.RequestCallback;

class SessionFailureCallback implements RequestCallback {
	
	final Dispatcher session;
	
	SessionFailureCallback(Dispatcher session) {
		this.session=session;
	}

	@Override
	public void onResponse(long pRequestId, int pResultCode, Object pData, boolean pLocalData) {}

	@Override
	public void onData(long pRequestId, boolean pIsResponse, byte[] pData) {}

	@Override
	public void onError(long pRequestId, int pResult, String pMsg) {
		if (session.listener != null) {
			session.listener.onSessionError(pResult);
		}
	}
}
