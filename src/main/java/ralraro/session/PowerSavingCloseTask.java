/*
 * Acts only when the dispatcher is in state 4. It moves the dispatcher to state 3, hands the
 * slaver session to idleSessions and clears the field. In any other state it does nothing.
 */
package ralraro.session;

/**
 * 省电模式下关闭从连接
 * 
 */

class PowerSavingCloseTask implements Runnable {
	final Dispatcher session;
	
	PowerSavingCloseTask(Dispatcher session) {
		this.session=session;
	}

	public void run() {
		if (session.state == 4) {
			Dispatcher.setState(session,3);
			session.idleSessions.add(session.slaverSession);
			session.slaverSession = null;
		}
	}
}
