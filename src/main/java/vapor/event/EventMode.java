/*
 * Delivery modes; deliver replaces INHERITED with ModeDefaults.DEFAULT_MODE before scheduling.
 */
package vapor.event;

public enum EventMode {

    INHERITED,
    PUBLISHER,
    MAIN,
    BACKGROUND,
    ASYNC,
    INSTANCE,

}
