/*
 * Holds marker annotations that document nullness, ownership and immutability. None sets a
 * retention, so the default class retention applies and they cannot be seen through reflection at
 * runtime. The private constructor prevents instances.
 */
package corona.graffito;

import java.lang.annotation.Documented;

/**
 * Source-level markers used across the library.
 */
public final class GLang {

    /** The value is never null. */
    @Documented
    public @interface NonNull {
    }

    /** The value may be null. */
    @Documented
    public @interface Nullable {
    }

    /** The receiver takes ownership and closes the passed object. */
    @Documented
    public @interface Consumable {
    }

    /** The value is not changed after construction. */
    @Documented
    public @interface Final {
    }

    private GLang() {
    }
}
