/*
 * Runs a pending reconnect unless the dispatcher is in state 1 or 2. The pending flag is cleared
 * first, so a second run of this task returns without acting. It then picks a profile for
 * reconnectTarget before calling resetSession.
 */
package ralraro.session;

class ReconnectTask implements Runnable {
	
	final Dispatcher session;
	
	ReconnectTask(Dispatcher session) {
		this.session = session;
	}

	@Override
	public void run() {
		if (session.reconnectPending && (session.state != 2)&&(session.state != 1)) {
			session.reconnectPending=false;
			session.reconnectProfile = session.pickReconnectProfile(session.reconnectTarget);
			session.resetSession();
		}
	}
}
