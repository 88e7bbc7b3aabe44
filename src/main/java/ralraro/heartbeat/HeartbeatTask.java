/*
 * Runs one posted heartbeat on the handler's thread: prepares the request, dispatches it for its
 * session, optionally resets the period, then releases the wake lock id it was given.
 */
package ralraro.heartbeat;

import com.tencent.wns.service.WakeLockManager;

import ralraro.request.HeartbeatRequest;
import ralraro.session.Dispatcher;

public class HeartbeatTask implements Runnable {
	final HeartbeatManager manager;
	byte scene = 3;
	HeartbeatRequest request;
	int connId;

	public HeartbeatTask(HeartbeatManager manager, byte scene, HeartbeatRequest request, int connId) {
		this.manager = manager;
		this.scene = scene;
		this.request = request;
		this.connId = connId;
	}

	@Override
	public void run() {
		request.prepare();
		Dispatcher.getInstance().dispatchHeartbeat(request.getSession(), scene);

		// Uses the manager's strategy at run time, not the one in force when the task was posted.
		if (manager.strategy.resetsPeriod(scene))
			manager.resetPeriod();

		WakeLockManager.getInstance().releaseWakeLock(connId);
	}
}
