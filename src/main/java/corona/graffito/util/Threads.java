/*
 * Supplies a ThreadFactory whose threads are named name-1, name-2 and so on from a shared counter,
 * and which switch themselves to an Android process priority.
 */
package corona.graffito.util;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class Threads {

    /**
     * Makes numbered threads that run at the given Android thread priority.
     */
    public static class Factory implements ThreadFactory {
        private final String name;
        private final int priority;
        private final AtomicInteger count = new AtomicInteger(0);

        public Factory(String name, int androidPriority) {
            this.name = name;
            this.priority = androidPriority;
        }

        @Override
        public Thread newThread(final Runnable r) {
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    // Process.setThreadPriority without a thread id acts on the calling thread, so
                    // it must run here on the new thread before the task, not in newThread.
                    Process.setThreadPriority(priority);
                    r.run();
                }
            }, name + "-" + count.incrementAndGet());
        }
    }

    private Threads() {
    }
}
