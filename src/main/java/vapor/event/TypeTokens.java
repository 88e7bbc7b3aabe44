/*
 * Type arguments: void means default, Object means any, null means the event's class.
 */
package vapor.event;

public interface TypeTokens {

    public static final Class<?> DEFAULT_TYPE = void.class;

    public static final Class<?> ANY_TYPE = Object.class;

    public static final Class<?> SELF_TYPE = null;

}
