/*
 * Shares one object among several handles through a reference count, and calls an optional
 * releaser once the last handle closes. Each handle owns one count on a RefCounter: the factories
 * start it at 1, clone adds one, and close removes that handle's count at most once. Live counters
 * stay in the package-wide set GLOBAL until their count reaches zero. A handle collected without
 * being closed logs a warning and closes itself in finalize.
 */
package corona.graffito.memory;

import corona.graffito.GLog;
import corona.graffito.util.Objects;

import java.io.Closeable;
import java.util.IdentityHashMap;
import java.util.Set;

public final class Shared<R> implements Closeable {
    public static <R> Shared<R> of(R object) {
        return new Shared<R>(object, null);
    }
    public static <R> Shared<R> of(R object, Releaser<? super R> releaser) {
        return new Shared<R>(object, releaser);
    }
    public static <R extends Closeable> Shared<R> ofCloseable(R obj) {
        return new Shared<R>(obj, CLOSEABLE_RELEASER);
    }

    /**
     * Releaser used by ofCloseable; it closes the object through Objects.closeSilently.
     */
    public static final Releaser<Closeable> CLOSEABLE_RELEASER = new Releaser<Closeable>() {
        @Override
        public void release(Closeable closeable) {
            Objects.closeSilently(closeable);
        }
    };
    private static final GLog LOGGER = GLog.get("G.shared");
    /**
     * Identity-based, so counters holding equal objects stay separate entries; access is guarded
     * by synchronizing on the set itself.
     */
    static final Set<RefCounter<?>> GLOBAL = java.util.Collections.newSetFromMap(new IdentityHashMap<RefCounter<?>, Boolean>());

    private Shared(R object, Releaser<? super R> releaser) {
        counter = new RefCounter<R>(object, releaser);
        closed = false;
    }

    private Shared(Shared<R> other) {
        // Shares the other handle's counter instead of making a new one; increase throws if that
        // counter has already fallen below 1.
        counter = other.counter.increase();
        closed = false;
    }

    public R get() {
        throwIfClosed();
        return counter.object;
    }

    public R getOrNull() {
        return closed ? null : counter.object;
    }

    @Override
    public Shared<R> clone() {
        throwIfClosed();
        return new Shared<R>(this);
    }

    public Shared<R> cloneOrNull() {
        return closed ? null : new Shared<R>(this);
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Only the flag flip is locked, so repeated closes of one handle give back its count once:
        // handle A and clone B give count 2, and closing A twice still leaves 1.
        synchronized (this) {
            if(closed) {
                return ;
            }
            closed = true;
        }
        counter.decrease();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if(!closed && LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "Shared is leaked: " + counter.object);
            }
            close();
        } finally {
            super.finalize();
        }
    }

    private void throwIfClosed() {
        if(closed) {
            throw new IllegalStateException("Shared is closed.");
        }
    }

    private RefCounter<R> counter;
    private volatile boolean closed;

    static class RefCounter<R> {
        public RefCounter(R object, Releaser<? super R> releaser) {
            this.object = object;
            this.releaser = releaser;
            // Counts the creating handle; once the count drops below 1, increase and decrease both
            // throw, so it cannot come back.
            this.count = 1;
            synchronized (Shared.GLOBAL) {
                Shared.GLOBAL.add(this);
            }
        }

        RefCounter<R> increase() {
            synchronized (this) {
                synchronized (this) {
                    throwIfClosed();
                    ++count;
                }
            }
            return this;
        }

        RefCounter<R> decrease() {
            synchronized (this) {
                synchronized (this) {
                    throwIfClosed();
                    --count;
                    if(count > 0) {
                        return this;
                    }
                }
                // At zero the object is detached from the counter, the counter leaves GLOBAL, and
                // the releaser, if any, receives the object; with no releaser it is just dropped.
                R obj = object;
                object = null;
                synchronized (Shared.GLOBAL) {
                    Shared.GLOBAL.remove(this);
                }
                if(releaser != null) {
                    releaser.release(obj);
                }
            }
            return this;
        }

        void throwIfClosed() {
            if(count < 1) {
                throw new IllegalStateException("Shared is closed.");
            }
        }

        volatile R object;
        volatile Releaser<? super R> releaser;
        volatile int count;
    }
}
