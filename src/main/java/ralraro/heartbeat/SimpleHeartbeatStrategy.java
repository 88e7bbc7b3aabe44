/*
 * Restricted strategy: scenes 1, 2, 3, 4 and 7 may send. Resets are checked only on heartbeats
 * that were sent, so through HeartbeatManager the reset list takes effect for scenes 1, 2 and 7
 * only.
 */
package ralraro.heartbeat;

public class SimpleHeartbeatStrategy extends HeartbeatStrategy {

	@Override
	public boolean resetsPeriod(byte scene) {
		return scene == 1 || scene == 2
				|| scene == 5 || scene == 6
				|| scene == 7 || scene == 8;
	}

	@Override
	public boolean allowsSend(byte scene) {
		return scene == 1 || scene == 2
				|| scene == 3 || scene == 4
				|| scene == 7;

	}

	@Override
	public String toString() {
		return "SimpleHeartbeatStrategy";
	}
}
