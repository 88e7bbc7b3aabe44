/*
 * Unchecked exception, so dispatch code can throw it without throws clauses, with or without a
 * cause.
 */
package vapor.event;

/**
 * Thrown when an event cannot be dispatched or delivered.
 */
public class EventException extends RuntimeException {

    public EventException(String message) {
        super(message);
    }

    public EventException(String message, Throwable cause) {
        super(message, cause);
    }
}
