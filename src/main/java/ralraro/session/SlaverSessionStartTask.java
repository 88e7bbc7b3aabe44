/*
 * Starts a slaver connection to the primary profile's server. Without a primary profile it calls
 * resetSession instead and stops. Otherwise it sets state 5 and either disconnects the existing
 * slaver session for reuse or creates a new one. It then connects it, updates timers and passes
 * the primary profile to connectWithProfile.
 */
package ralraro.session;

class SlaverSessionStartTask implements Runnable {
	
	final Dispatcher session;
	
	SlaverSessionStartTask(Dispatcher session) {
		this.session=session;
	}

	@Override
	public void run() {
		if (session.primaryProfile == null) {
			session.resetSession();
			return;
		}
		Dispatcher.setState(session, 5);
		if (session.slaverSession != null)
			session.slaverSession.disconnect();
		else
			session.slaverSession = new SessionImpl();
		session.slaverSession.connect(session.uin, session.primaryProfile.getServerProfile(), false);
		session.updateTimers();
		Dispatcher.connectWithProfile(session, session.uin, session.primaryProfile, 10000, false, (byte)5);
	}
}
