/*
 * Turns a record into text: level letter, slash, date and time with milliseconds, a space, thread
 * name and tag in brackets, a space, the message and a newline, then a marker line and the stack
 * trace when a throwable is given. For example, INFO on thread main with tag Net and message up
 * gives I/, the time, then [main][Net] up. One StringBuilder and one TimeFormatter are reused
 * across calls, so concurrent calls on one instance share that state.
 */
package ralraro.tracer;

import android.util.Log;

public final class LogFormatter {
    private StringBuilder builder;
    private ralraro.tracer.TimeFormatter timeFormatter;

    private LogFormatter() {
        this.builder = new StringBuilder();
        this.timeFormatter = new TimeFormatter(this);
    }

    public static ralraro.tracer.LogFormatter create() {
        return new ralraro.tracer.LogFormatter();
    }

    /**
     * Unknown or combined values map to a dash.
     */
    public final String levelName(int level) {
        switch (level) {
            case VERBOSE:
                return "V";
            case DEBUG:
                return "D";
            case INFO:
                return "I";
            case WARN:
                return "W";
            case ERROR:
                return "E";
            case ASSERT:
                return "A";
        }

        return "-";
    }

    public String format(int level, Thread thread, long timestamp,
                         String tag, String msg, Throwable th) {
        String result = "";

        try {
            builder.setLength(0);
            timeFormatter.update(timestamp);
            builder.append(levelName(level)).append('/');
            timeFormatter.appendTo(builder);
            builder.append(' ').append('[');

            if (thread == null) {
                builder.append("N/A");
            } else {
                builder.append(thread.getName());
            }

            builder.append(']').append('[').append(tag).
                    append(']').append(' ').append(msg).append('\n');

            if (th != null) {
                builder.append("* Throwable : \n").
                        append(Log.getStackTraceString(th)).append('\n');
            }

            result = builder.toString();
        } catch (OutOfMemoryError ignored) {
        }

        return result;
    }

    /**
     * Each level is a separate bit so BaseTracer's mask can enable any subset; all six together
     * make 63.
     */
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 4;
    public static final int WARN = 8;
    public static final int ERROR = 16;
    public static final int ASSERT = 32;
}
