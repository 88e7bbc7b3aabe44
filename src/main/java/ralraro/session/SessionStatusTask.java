/*
 * Runnable that passes the attempt number captured at construction to the dispatcher's
 * handleStatus.
 */
package ralraro.session;

class SessionStatusTask implements Runnable {
	
	final Dispatcher session;
	final int attempt;
	
	SessionStatusTask(Dispatcher session,int attempt) {
		this.session=session;
		this.attempt=attempt;
	}

	@Override
	public void run() {
		session.handleStatus(attempt);
	}
}
