/*
 * Forwards timer triggers to the app as push-timer broadcasts. It drops them when WNS is not
 * running, or when a Wi-Fi-only timer fires while not on Wi-Fi.
 */
package com.tencent.wns.service;

import ralraro.log.AppLogger;
import ralraro.net.NetUtil;
import ralraro.timer.TimerListener;

final class TimerTriggerListener implements TimerListener {
	
	@Override
	public void onTimer(String data, boolean expired, boolean wifiOnly) {
		// 收到定时任务后，如果此时网络处在WIFI状态，或者用户允许为全状态，则处理该消息
		// trigger后，wifi依然连接
		AppLogger.info("WnsBinder", "trigger timer " + data + ",wifiOnly=" + wifiOnly);
		if ((wifiOnly && !NetUtil.isWifi()) || !WnsGlobal.isRunning()) return;
			
		WnsNotifier.sendPushTimer(data, expired);
	}
	
}
