/*
 * Settings for the background pool: a size taken from the available processor count, keep-alive in
 * seconds, and a queue capped at 128 tasks that is shared by each pool using it.
 */
package vapor.event;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

interface BackgroundExecutorConfig {

    // -- constants --------

    public static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors();

    public static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;

    public static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);

}
