/*
 * Runs onFinalize after a watched object has been garbage collected, using weak references
 * enqueued on the shared WATCH_QUEUE. Each cat stays strongly reachable in WATCH_MAP under the
 * referent's 64-bit identity until it is dequeued. Two paths dequeue cats: a single background
 * thread, started by the first install, blocks on the queue, and an idle handler on each installed
 * looper polls one cat per idle pass. Either path deletes the map entry before calling onFinalize.
 */
package corona.graffito.memory;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.util.LongSparseArray;

import corona.graffito.GLog;
import corona.graffito.util.Objects;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;

public abstract class WatchCat<R> extends WeakReference<R> implements Runnable {
    public static void install(Looper looper) {
        synchronized (WatchCat.class) {
            if(!WATCH_STARTED) {
                WATCH_STARTED = true;
                WATCH_THREAD.start();
            }
        }
        // The installer registers the idle handler on the looper's own thread, and posts itself
        // there when called from another thread.
        new Installer(looper).run();
    }

    public WatchCat(R referent) {
        super(referent, WATCH_QUEUE);
        watchedId = Objects.identity64(referent);
        synchronized (WATCH_MAP) {
            WATCH_MAP.put(watchedId, this);
        }
        // Nested, local or anonymous subclasses without the static modifier are rejected, since
        // such classes can carry a reference to an enclosing instance.
        Class<?> clazz = getClass();
        if((clazz.isAnonymousClass() || clazz.isMemberClass() || clazz.isLocalClass())
                && (clazz.getModifiers() & Modifier.STATIC) == 0) {
            if(LOGGER.isLoggable(GLog.Level.WARN)) {
                LOGGER.log(GLog.Level.WARN, "WatchCat should be derived as static: " + clazz.getCanonicalName());
            }
            throw new ClassFormatError(
                    "WatchCat should be derived as static: " + clazz.getCanonicalName()
            );
        }
    }

    @Override
    public void run() {
        // Lets a cat be passed to anything that takes a Runnable; it calls onFinalize right away.
        onFinalize();
    }

    protected abstract void onFinalize();

    private static volatile boolean WATCH_STARTED = false;
    private static final String TAG = "G.watch-cat";
    static final GLog LOGGER = GLog.get(TAG);
    static final ThreadLocal<Boolean> WATCH_INSTALLED  = new ThreadLocal<Boolean>();
    private static final Thread WATCH_THREAD = new Thread(TAG.toLowerCase()) {
        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            while(true) {
                WatchCat cat = null;
                try{
                    // remove blocks until a cat is enqueued; an interrupt leaves cat null, and the
                    // loop waits again.
                    cat = (WatchCat) WATCH_QUEUE.remove();
                } catch(InterruptedException ignored) {
                }
                if(cat != null) {
                    if(LOGGER.isLoggable(GLog.Level.VERBOSE)) {
                        LOGGER.log(GLog.Level.VERBOSE, "WatchCat finalizes " + cat.watchedId);
                    }
                    synchronized (WATCH_MAP) {
                        WATCH_MAP.delete(cat.watchedId);
                    }
                    cat.onFinalize();
                }
            }
        }
    };
    final long watchedId;
    static final LongSparseArray<WatchCat<?>> WATCH_MAP = new LongSparseArray<WatchCat<?>>();
    static final ReferenceQueue<Object> WATCH_QUEUE = new ReferenceQueue<Object>();
    static final MessageQueue.IdleHandler IDLE_HANDLER = new MessageQueue.IdleHandler() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean queueIdle() {
            // poll does not block, so the looper is not held up; at most one cat is handled per
            // idle pass, and returning true keeps the handler registered.
            WatchCat cat = (WatchCat) WATCH_QUEUE.poll();
            if(cat != null) {
                synchronized (WATCH_MAP) {
                    WATCH_MAP.delete(cat.watchedId);
                }
                cat.onFinalize();
            }
            return true;
        }
    };

    static class Installer implements Runnable {
        public Installer(Looper looper) {
            this.looper = looper;
        }

        @Override
        public void run() {
            if(looper != Looper.myLooper()) {
                Handler handler = new Handler(looper);
                handler.removeCallbacks(this);
                handler.post(this);
            } else {
                if(WatchCat.WATCH_INSTALLED.get() != Boolean.TRUE) {
                    if(WatchCat.LOGGER.isLoggable(GLog.Level.INFO)) {
                        WatchCat.LOGGER.log(
                                GLog.Level.INFO, "WatchCat is installed on " + Thread.currentThread());
                    }
                    // Removing before adding, together with the per-thread WATCH_INSTALLED flag,
                    // keeps the idle handler from being registered twice on this queue.
                    Looper.myQueue().removeIdleHandler(WatchCat.IDLE_HANDLER);
                    Looper.myQueue().addIdleHandler(WatchCat.IDLE_HANDLER);
                    WatchCat.WATCH_INSTALLED.set(Boolean.TRUE);
                }
            }
        }

        final Looper looper;
    }
}
