/*
 * Declares an unchecked exception that adds no members to IllegalStateException, so only its type
 * tells it apart.
 */
package ralraro.exception;

public class StateException extends IllegalStateException {

}
