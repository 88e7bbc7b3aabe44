/*
 * Sends each record that BaseTracer.print lets through to the Android system log, picking the Log
 * call that matches the record's level bit and passing tag, message and throwable along; the
 * thread and timestamp arguments are not used. One shared instance is exposed as INSTANCE.
 */
package ralraro.tracer;

import android.util.Log;

public final class AndroidLogPrinter extends BaseTracer {
    public static final AndroidLogPrinter INSTANCE = new AndroidLogPrinter();

    @Override
    protected void printLog(int level, Thread thread, long timestamp,
                            String tag, String message, Throwable throwable) {
        switch (level) {
            case LogFormatter.VERBOSE:
                Log.v(tag, message, throwable);
                break;
            case LogFormatter.DEBUG:
                Log.d(tag, message, throwable);
                break;
            case LogFormatter.INFO:
                Log.i(tag, message, throwable);
                break;
            case LogFormatter.WARN:
                Log.w(tag, message, throwable);
                break;
            case LogFormatter.ERROR:
                Log.e(tag, message, throwable);
                break;
            // Log.println takes no throwable, so the stack trace text is appended to the message;
            // a null throwable gives an empty trace string and only a trailing newline.
            case LogFormatter.ASSERT: {
                Log.println(Log.ASSERT, tag, message + "\n" + Log.getStackTraceString(throwable));
                break;
            }
            // Values that are not exactly one known level bit, such as combined masks, print
            // nothing.
            default:
                break;
        }
    }
}
