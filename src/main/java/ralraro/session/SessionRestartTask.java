/*
 * Runnable whose only action is to call resetSession on the given dispatcher.
 */
package ralraro.session;

class SessionRestartTask implements Runnable {
	
	final Dispatcher session;
	
	SessionRestartTask(Dispatcher session) {
		this.session=session;
	}

	@Override
	public void run() {
		session.resetSession();
	}
}
