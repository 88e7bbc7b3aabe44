/*
 * Null-tolerant helpers plus identity64, which gives each live object a distinct long id.
 * identity64 groups weak references by identity hash code and drains references the collector has
 * cleared before each lookup. Ids come from a counter, and all this static state is guarded by the
 * class lock.
 */
package corona.graffito.util;

import java.io.Closeable;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Objects {

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                // Every Throwable is swallowed, errors included.
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int identity(Object o) {
        return System.identityHashCode(o);
    }

    /**
     * Identity hash codes may collide, so live objects get serial ids kept in weak references; an
     * id stays the same while its object lives and is never handed out again.
     */
    public static synchronized long identity64(Object o) {
        IdRef cleared;
        // Cleared references leave their bucket and empty buckets are dropped, so the map shrinks
        // as objects die.
        while ((cleared = (IdRef) QUEUE.poll()) != null) {
            List<IdRef> refs = IDS.get(cleared.hash);
            if (refs != null && refs.remove(cleared) && refs.isEmpty()) {
                IDS.remove(cleared.hash);
            }
        }
        int hash = System.identityHashCode(o);
        List<IdRef> refs = IDS.get(hash);
        if (refs == null) {
            IDS.put(hash, refs = new ArrayList<IdRef>(1));
        }
        for (Iterator<IdRef> it = refs.iterator(); it.hasNext(); ) {
            IdRef ref = it.next();
            // Comparing by identity tells apart objects whose hash codes collide; a cleared
            // reference returns null and never matches.
            if (ref.get() == o) {
                return ref.id;
            }
        }
        // Ids start at 1 and rise by one per new object.
        IdRef ref = new IdRef(o, hash, ++lastId);
        refs.add(ref);
        return ref.id;
    }

    public static String identityString(Object o) {
        return o == null ? "null" : o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
    }

    private static final ReferenceQueue<Object> QUEUE = new ReferenceQueue<Object>();
    private static final Map<Integer, List<IdRef>> IDS = new HashMap<Integer, List<IdRef>>();
    private static long lastId = 0;

    private static final class IdRef extends WeakReference<Object> {
        final int hash;
        final long id;

        IdRef(Object referent, int hash, long id) {
            super(referent, QUEUE);
            this.hash = hash;
            this.id = id;
        }
    }

    private Objects() {
    }
}
