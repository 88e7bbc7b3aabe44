/*
 * Per-scene policy that says whether a heartbeat may be sent for a scene code and whether running
 * it resets the heartbeat period.
 */
package ralraro.heartbeat;

public abstract class HeartbeatStrategy {

	public abstract boolean resetsPeriod(byte scene);

	public abstract boolean allowsSend(byte scene);
}
