/*
 * Gives static verbose, debug, info, warn and error entry points that fetch one lazily created
 * shared logger and pass it a fixed level code (1, 2, 4, 8 or 16), the tag, the message and an
 * optional throwable through the inherited log method. The first of these calls builds the logger,
 * which creates its file tracer and registers itself before use.
 */
package ralraro.log;

import ralraro.tracer.FileTracer;

public final class AppLogger extends LogBase {
    /**
     * Volatile so that a thread which reads a non-null value also sees the fully constructed
     * logger.
     */
    private static volatile AppLogger instance = null;

    public static AppLogger getInstance(){
        if (instance == null) {
            synchronized (AppLogger.class) {
                // Checked again under the class lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new AppLogger();
                }
            }
        }
        return instance;
    }

    //
    // Verbose.
    //
    static public void verbose(String tag, String message) {
        getInstance().log(1, tag, message, null);
    }

    static public void verbose(String tag, String message, Throwable error){
        getInstance().log(1, tag, message, error);
    }

    //
    // Debug.
    //
    static public void debug(String tag, String message) {
        getInstance().log(2, tag, message, null);
    }

    static public void debug(String tag, String message, Throwable error){
        getInstance().log(2, tag, message, error);
    }

    //
    // Info.
    //
    static public void info(String tag, String message) {
        getInstance().log(4, tag, message, null);
    }

    static public void info(String tag, String message, Throwable error){
        getInstance().log(4, tag, message, error);
    }

    //
    // Warning
    //
    static public void warn(String tag, String message) {
        getInstance().log(8, tag, message, null);
    }

    static public void warn(String tag, String message, Throwable error){
        getInstance().log(8, tag, message, error);
    }

    //
    // Error
    //
    static public void error(String tag, String message) {
        getInstance().log(16, tag, message, null);
    }

    static public void error(String tag, String message, Throwable error){
        getInstance().log(16, tag, message, error);
    }

    protected AppLogger() {
        super();
        // The tracer is built from the inherited context field.
        tracer = new FileTracer(context);
        register(this);
        onSharedPreferenceChanged(null, null);
    }
}
