/*
 * Holds one shared instance of each strategy kind, created when the class loads, so callers pass
 * the same objects around instead of building their own.
 */
package ralraro.heartbeat;

public class HeartbeatStrategies {
	private static final HeartbeatStrategy fullStrategy = new FullHeartbeatStrategy();
	private static final HeartbeatStrategy simpleStrategy = new SimpleHeartbeatStrategy();
	private static final HeartbeatStrategy defaultStrategy = new DefaultHeartbeatStrategy();
	
	public static HeartbeatStrategy getFullStrategy() {
		return fullStrategy;
	}

	public static HeartbeatStrategy getSimpleStrategy() {
		return simpleStrategy;
	}

	/**
	 * HeartbeatManager starts with this one.
	 */
	public static HeartbeatStrategy getDefaultStrategy() {
		return defaultStrategy;
	}
}
