/*
 * Builds the two pools lazily on first use, reading their sizes from the Graffito config at that
 * moment, so later config changes do not resize them. Double-checked locking on the volatile
 * fields creates each pool only once under racing threads. Both pools queue work in a
 * PriorityBlockingQueue, so submitted Runnables must be Comparable for the queue to order them.
 */
package corona.graffito.load;

import android.os.Process;

import corona.graffito.Config;
import corona.graffito.Graffito;
import corona.graffito.util.Threads;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The pools that run load jobs: io for loading sources, cpu for decoding. Jobs are taken in the
 * order of their priority.
 */
final class LoadExecutor {

    private static volatile Executor io;
    private static volatile Executor cpu;

    static Executor io() {
        if (io == null) {
            synchronized (LoadExecutor.class) {
                if (io == null) {
                    int size = Graffito.get().getConfig(Config.EXECUTE_IO_FIX);
                    io = create("graffito.io", size, size);
                }
            }
        }
        return io;
    }

    static Executor cpu() {
        if (cpu == null) {
            synchronized (LoadExecutor.class) {
                if (cpu == null) {
                    Graffito g = Graffito.get();
                    cpu = create("graffito.cpu", g.getConfig(Config.EXECUTE_CPU_MIN), g.getConfig(Config.EXECUTE_CPU_MAX));
                }
            }
        }
        return cpu;
    }

    /**
     * An unbounded queue never makes the pool grow past its core size, so the core is the
     * maximum and idle threads above {@code min} time out.
     */
    private static Executor create(String name, int min, int max) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(max, max, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(),
                new Threads.Factory(name, Process.THREAD_PRIORITY_BACKGROUND));
        // allowCoreThreadTimeOut lets any idle core thread end after 30 seconds, and core equals
        // max, so this covers the whole pool. It is on only when min is below max, so the io pool,
        // built with equal sizes, keeps its threads.
        executor.allowCoreThreadTimeOut(min < max);
        return executor;
    }

    private LoadExecutor() {
    }
}
