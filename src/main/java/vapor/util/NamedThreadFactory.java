/*
 * Thread factory that names threads by String.format of the pattern with a counter starting at 1,
 * so "io-%d" gives io-1, io-2; every thread gets the same daemon flag.
 */
package vapor.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each new thread by formatting the pattern with a running number.
 */
class NamedThreadFactory implements ThreadFactory {

    // -- fields --------

    private final String namePattern;

    private final boolean daemon;

    private final AtomicInteger count = new AtomicInteger();

    // -- constructors --------

    NamedThreadFactory(String namePattern, boolean daemon) {
        this.namePattern = namePattern;
        this.daemon = daemon;
    }

    // -- override methods --------

    @Override
    public Thread newThread(Runnable runnable) {
        // A pattern without a format specifier gives every thread the same name, since format
        // ignores the extra argument.
        final Thread thread = new Thread(runnable, String.format(namePattern, count.incrementAndGet()));
        thread.setDaemon(daemon);
        return thread;
    }
}
