/*
 * Adds the Set type to a ReadOnlyCollection but does no duplicate check, so origin must already
 * hold distinct elements.
 */
package vapor.util;

import java.util.Collection;
import java.util.Set;

/**
 * Read-only set view of a map's key or entry set.
 */
class CachedView<E> extends ReadOnlyCollection<E> implements Set<E> {

    // -- constructors --------

    public CachedView(Collection<E> origin) {
        super(origin);
    }
}
