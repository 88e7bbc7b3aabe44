/*
 * Process-wide entry point that turns a heartbeat request into a task posted to a caller-supplied
 * Android Handler. The current strategy decides whether a scene may send. When the app is in the
 * background, a wake lock is taken before posting. The posted HeartbeatTask then dispatches the
 * request, asks the manager to reset the period when the strategy says so, and releases that wake
 * lock.
 */
package ralraro.heartbeat;

import android.os.Handler;

import com.tencent.base.AppInfo;
import com.tencent.wns.service.WakeLockManager;
import com.tencent.wns.service.WnsGlobal;

import ralraro.log.AppLogger;
import ralraro.request.HeartbeatRequest;

public class HeartbeatManager {
	private static HeartbeatManager instance = new HeartbeatManager();

	public static HeartbeatManager getInstance() {
		return instance;
	}

	/**
	 * HeartbeatTask reads this again when it runs, so a strategy swapped after posting decides the
	 * reset; only setStrategy(null) can make the check below throw.
	 */
	HeartbeatStrategy strategy = HeartbeatStrategies.getDefaultStrategy();

	public void setStrategy(HeartbeatStrategy strategy) {
		this.strategy = strategy;
	}

	public boolean sendHeartbeat(byte scene, Handler handler, HeartbeatRequest request) {
		if (strategy == null) {
			throw new IllegalStateException("must set strategy  first");
		}

		if (strategy.allowsSend(scene))
			return postHeartbeat(scene, handler, request);

		AppLogger.info("HeartbeatManager",
				"cant't send heartbeat scene=" + scene + ", strategy=" + strategy);
		return false;
	}

	private boolean postHeartbeat(byte scene, Handler handler, HeartbeatRequest request) {
		// Stays -1 in the foreground, where no wake lock is taken; the task still hands this id to
		// releaseWakeLock.
		int connId = -1;
		if (!WnsGlobal.isForeground())
			connId = WakeLockManager.getInstance().acquireDefaultWakeLock(AppInfo.getContext());
		// Front of the queue, so the heartbeat runs before messages already waiting on that
		// handler.
		handler.postAtFrontOfQueue(new HeartbeatTask(this, scene, request, connId));
		return true;
	}

	final void resetPeriod() {
		AppLogger.warn("HeartbeatManager", "reset heartbeat period");
	}

}
