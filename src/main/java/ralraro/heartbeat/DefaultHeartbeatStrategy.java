/*
 * Permissive strategy: every scene may send a heartbeat, and no heartbeat resets the period.
 */
package ralraro.heartbeat;

public class DefaultHeartbeatStrategy extends HeartbeatStrategy {
	@Override
	public boolean resetsPeriod(byte scene) {
		return false;
	}

	@Override
	public boolean allowsSend(byte scene) {
		return true;
	}
}
