/*
 * Decides whether a class hierarchy walk includes a class and keeps climbing.
 */
package vapor.event;

public interface ClassFilter {

    boolean accept(Class<?> clazz);

}
