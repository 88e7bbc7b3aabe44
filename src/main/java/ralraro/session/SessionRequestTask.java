/*
 * Sends one request through the dispatcher's current session when that session is connected.
 * Otherwise it queues the request in pendingRequests, except the wnscloud.ping command, which is
 * dropped. Activity is refreshed in both cases.
 */
package ralraro.session;

import ralraro.log.AppLogger;
import ralraro.proto.Request2;

/**
 * 发送请求包
 * 
 */

class SessionRequestTask implements Runnable{
    
	final Dispatcher session;
	final Request2 request;
	
	SessionRequestTask(Dispatcher session, Request2 request) {
		this.session=session;
		this.request=request;
	}

	@Override
	public void run() {
		SessionImpl current=this.session.currentSession();
		
		session.refreshActivity();
		
		if (current != null && current.isSessionConnected()) {
			AppLogger.info("SessionManager", String.format("[S:%d] ", request.getSeqNo()) + String.format("[C:%s] ", request.getCommand()) + "handleRequest: session is ready, uin = " + request.getUin());
			
			// retryCount is shared across requests. While it is below 5, each sent request halves
			// its timeout with integer division, so 15001 becomes 7500. Once the count reaches 5,
			// timeouts stay as given.
			if (session.retryCount<5){
				session.retryCount++;
				request.setTimeout(request.getTimeout()/2);
			}
			
			current.handleRequest(request);
		} else {
			AppLogger.info("SessionManager", String.format("[S:%d] ", request.getSeqNo()) + String.format("[C:%s] ", request.getCommand()) + "handleRequest: session not ready, cache request; uin = " + request.getUin());
			
			if (!"wnscloud.ping".equals(request.getCommand())) {
				session.pendingRequests.add(request);
			}
		}
	}
}
