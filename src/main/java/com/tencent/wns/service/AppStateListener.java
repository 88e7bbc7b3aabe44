/*
 * Callback contract for app state changes, given both the previous and the new state.
 */
package com.tencent.wns.service;

public interface AppStateListener {
	void onStateChanged(WnsGlobal.AppState oldState, WnsGlobal.AppState newState);
}
