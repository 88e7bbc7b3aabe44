/*
 * Option enums for sticky posting, weak retention and sticky replay on registration.
 */
package vapor.event;

public interface Event {

    public enum Period {
        NORMAL,
        STICKY,
    }

    public enum Retention {
        ALWAYS,
        WEAK,
    }

    public enum Filter {
        ALL,
        NO_STICKY,
    }
}
