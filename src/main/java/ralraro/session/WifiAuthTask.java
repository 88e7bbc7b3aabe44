/*
 * Probes the current Wi-Fi through WifiAuthDetector, using the uin, SSID and BSSID, and stores the
 * result in wifiAuthPending. When authentication is needed and the dispatcher is in state 0 or 1,
 * it sends event 580 with the network id to the listener. In any other state it clears the flag
 * again.
 */
package ralraro.session;

import ralraro.log.AppLogger;
import ralraro.network.CellInfo;

/**
 * 探测任务
 * 
 */
class WifiAuthTask implements Runnable {

	final WifiAuthDetectCallback callback;
	
	WifiAuthTask(WifiAuthDetectCallback callback) {
		this.callback=callback;
	}

	@Override
	public void run() {
		String bssid = CellInfo.getBssid();
		String ssid = CellInfo.getSsid();
		
		boolean needAuth = WifiAuthDetector.detect(2, String.valueOf(callback.session.uin), ssid, bssid);
		callback.session.wifiAuthPending = needAuth;
		
		if (needAuth){
			// The state is read after detect returns, so a state change during the probe cancels
			// the notification.
			if (callback.session.state != 0 && callback.session.state != 1)
				callback.session.wifiAuthPending = false;
			else {
				int netId = CellInfo.getNetworkId();
				AppLogger.warn("SessionManager", "notify to auth wifi, ssid=" + ssid + ", bssid=" + bssid + ",netId=" + netId);
				if (callback.session.listener != null){
					callback.session.listener.onEvent(580, String.valueOf(netId), null);
				}
			}
		}
	}
}
