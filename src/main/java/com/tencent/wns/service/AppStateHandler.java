/*
 * Resumes or pauses the service's heartbeat when the app moves between foreground and background,
 * acting only on real transitions.
 */
package com.tencent.wns.service;

import ralraro.heartbeat.HeartbeatRequest;
import ralraro.log.AppLogger;
import ralraro.session.Dispatcher;

class AppStateHandler implements AppStateListener {
	
	final WnsService2 service;
	
	AppStateHandler(WnsService2 service) {
		this.service = service;
	}
	
	@Override
	public void onStateChanged(WnsGlobal.AppState oldState, WnsGlobal.AppState newState) {
		HeartbeatRequest heartbeat = service.heartbeat;
		
		// Entering the foreground with no heartbeat posts the service's ping target to the
		// Dispatcher instead; repeated Foreground reports do nothing.
		if (newState == WnsGlobal.AppState.Foreground && oldState != WnsGlobal.AppState.Foreground) {
			if (heartbeat == null) {
				AppLogger.debug("WnsBinder", "send ping when changing to foreground");
				Dispatcher.getInstance().post(service.pingTarget);
			} else {
				heartbeat.resume();
			}
		} else if (newState == WnsGlobal.AppState.Background && oldState != WnsGlobal.AppState.Background){
			if (heartbeat != null) {
				heartbeat.pause();
			}
		}
	}
	
}
