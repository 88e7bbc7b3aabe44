/*
 * Base for log sinks: it holds a level bit mask, an enabled switch and a formatter, and print
 * checks each record against the first two before handing it to the subclass's printLog. Level and
 * enabled are volatile, so a change made on one thread is seen by threads already logging.
 */
package ralraro.tracer;

import com.tencent.base.util.BitUtils;

public abstract class BaseTracer {
    private LogFormatter formatter;
    private volatile int level;
    private volatile boolean enabled;

    public BaseTracer() {
        // 63 sets all six level bits (1, 2, 4, 8, 16, 32), so every level passes the mask.
        this(63, true, LogFormatter.create());
    }

    public BaseTracer(int flags, boolean enabled, LogFormatter formatter) {
        this.level = 63;// default set log level
        this.enabled = true;// default enable log

        this.setLevel(flags);
        this.setEnabled(enabled);
        this.setFormatter(formatter);
    }

    protected abstract void printLog(int level, Thread thread,
                                     long timestamp, String tag,
                                     String msg, Throwable th);

    public void print(int level, Thread thread, long timestamp,
                      String tag, String msg, Throwable th) {
        // The record's level bit is tested against the mask through BitUtils.hasFlag; an
        // OutOfMemoryError thrown while printing drops that one record instead of reaching the
        // caller.
        if (this.isEnabled() && BitUtils.hasFlag(this.level, level)) {
            try {
                this.printLog(level, thread, timestamp, tag, msg, th);
            } catch (OutOfMemoryError ignored) {
            }
        }
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public LogFormatter getFormatter() {
        return formatter;
    }

    public void setFormatter(LogFormatter formatter) {
        this.formatter = formatter;
    }
}
