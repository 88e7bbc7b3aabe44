/*
 * Marks a handler method at runtime; mode picks the delivery thread, and INHERITED falls back to
 * ModeDefaults.DEFAULT_MODE.
 */
package vapor.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * handle event
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {

    EventMode mode() default EventMode.INHERITED;

}
