/*
 * Settings for the async pool: keep-alive counted in seconds, and one unbounded work queue shared
 * by every pool built with it.
 */
package vapor.event;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

interface AsyncExecutorConfig {

    // -- constants --------

    public static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

    public static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>();

}
