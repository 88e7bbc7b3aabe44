/*
 * Five load priority levels, declared from URGENT down to IDLE.
 */
package corona.graffito.load;

public enum Priority {
    URGENT,
    DISPLAY,
    NORMAL,
    BACKGROUND,
    IDLE
}
