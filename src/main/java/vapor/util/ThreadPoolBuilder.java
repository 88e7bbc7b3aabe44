/*
 * Fluent builder for ThreadPoolExecutor: setters store values and return the builder, and build
 * passes them to the constructor. Defaults are zero sizes, zero keep-alive in seconds, the JDK's
 * default thread factory and the abort policy.
 */
package vapor.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolBuilder {

    // -- fields --------

    private static final RejectedExecutionHandler defaultRejectionHandler =
            new ThreadPoolExecutor.AbortPolicy();

    /**
     * maxPoolSize must be set above zero and at least corePoolSize, or the ThreadPoolExecutor
     * constructor throws IllegalArgumentException.
     */
    private int corePoolSize = 0;
    private int maxPoolSize = 0;
    private int keepAliveTime = 0;
    private TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    private BlockingQueue<Runnable> workQueue = null;
    private ThreadFactory threadFactory = Executors.defaultThreadFactory();
    /**
     * With AbortPolicy, a task the pool cannot take makes execute throw
     * RejectedExecutionException.
     */
    private RejectedExecutionHandler rejectionHandler = defaultRejectionHandler;

    // -- public methods --------

    public ThreadPoolBuilder setCorePoolSize(final int corePoolSize){
        this.corePoolSize = corePoolSize;
        return this;
    }

    public ThreadPoolBuilder setMaxPoolSize(final int maxPoolSize){
        this.maxPoolSize = maxPoolSize;
        return this;
    }

    public ThreadPoolBuilder setKeepAlive(final int keepAliveTime, TimeUnit unit){
        this.keepAliveTime = keepAliveTime;
        this.keepAliveUnit = unit;
        return this;
    }

    public ThreadPoolBuilder setWorkQueue(BlockingQueue<Runnable> workQueue){
        this.workQueue = workQueue;
        return this;
    }

    public ThreadPoolBuilder setThreadName(final String namePattern, final boolean daemon){
        threadFactory = new NamedThreadFactory(namePattern, daemon);
        return this;
    }

    public ThreadPoolExecutor build(){
        // The default unbounded queue is stored in the field, so a second build from the same
        // builder shares that queue.
        if(workQueue == null){
            workQueue = new LinkedBlockingQueue<Runnable>();
        }
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, keepAliveUnit,
                workQueue, threadFactory, rejectionHandler);
    }

}
