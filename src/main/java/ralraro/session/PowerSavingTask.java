/*
 * Performs the same transition as PowerSavingCloseTask but logs a warning first. It acts only in
 * state 4, moving to state 3 and handing the slaver session to idleSessions.
 */
package ralraro.session;

import ralraro.log.AppLogger;

/**
 * 省电模式下关闭从连接
 * 
 */
class PowerSavingTask implements Runnable {

	final Dispatcher session;
	
	PowerSavingTask(Dispatcher session) {
		this.session=session;
	}

	@Override
	public void run() {
		if (session.state == 4) {
			AppLogger.warn("SessionManager", "enterPowerSavingMode close SlaverSession");
			Dispatcher.setState(session, 3);
			// The session is added before the field is cleared, so idleSessions still holds it
			// afterwards.
			session.idleSessions.add(session.slaverSession);
			session.slaverSession = null;
		}
	}
}
