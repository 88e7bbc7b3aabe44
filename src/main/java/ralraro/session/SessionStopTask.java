/*
 * Runnable that only calls resetSession on the dispatcher, the same action as SessionRestartTask.
 */
package ralraro.session;

class SessionStopTask implements Runnable {
	
	final Dispatcher session;
	
	SessionStopTask(Dispatcher session) {
		this.session=session;
	}

	@Override
	public void run() {
		session.resetSession();
	}
}
