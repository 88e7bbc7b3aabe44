/*
 * Fallbacks: INHERITED means MAIN, and the default type means the event's own class.
 */
package vapor.event;

interface ModeDefaults {

    public static final EventMode DEFAULT_MODE = EventMode.MAIN;

    public static final Class<?> DEFAULT_TARGET_TYPE = TypeTokens.SELF_TYPE;

}
