/*
 * Clock callback that decides whether to probe for Wi-Fi authentication. It always clears
 * wifiAuthPending first. It then queues a WifiAuthTask on TaskExecutor only when the
 * WifiAuthDetectSwitch server setting is not 0 (default 1), the dispatcher is in state 0, 1 or 2,
 * and Wi-Fi is connected or available. It returns true only when a task was queued.
 */
package ralraro.session;

import com.tencent.base.os.clock.Clock;
import com.tencent.base.os.clock.ClockListener;

import ralraro.config.ConfigManager;
import ralraro.executor.TaskExecutor;
import ralraro.log.AppLogger;
import ralraro.network.NetUtil;

class WifiAuthDetectCallback implements ClockListener{

	final Dispatcher session;
	
	WifiAuthDetectCallback(Dispatcher session) {
		this.session=session;
	}

	@Override
	public boolean onClockArrived(Clock pSender) {
		boolean rst=false;
		session.wifiAuthPending = false;
		
		// The long is cast to int before the comparison, so only its low 32 bits count; a value of
		// 4294967296 reads as 0 and turns detection off.
		if ((int)ConfigManager.getInstance().getServerList().getLong("WifiAuthDetectSwitch", 1L) == 0){
			AppLogger.info("SessionManager", "wifi auth detect switch is closed");
		} else if (session.state == 0 || session.state == 1 || session.state == 2) {
			if (!NetUtil.isWifiConnected() && !NetUtil.isWifiAvailable()){
				AppLogger.info("SessionManager", "wifi auth detect not wifi ");
			}
			else {
				TaskExecutor.getInstance().execute(new WifiAuthTask(this));
				rst=true;
			}
		} else {
			AppLogger.info("SessionManager", "wifi auth detect network connected, cancel timer");
		}
		
		return rst;
	}
}
