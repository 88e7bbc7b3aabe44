/*
 * Holds the process-wide FileTracer in a volatile static that subclasses set; log and flush do
 * nothing until it is set. Registered instances listen to OptionStore and reapply the tracer's
 * level whenever that option changes.
 */
package ralraro.log;

import android.content.SharedPreferences;

import com.tencent.base.AppInfo;
import com.tencent.wns.client.support.OptionStore;

import ralraro.tracer.FileConfig;
import ralraro.tracer.FileTracer;

import java.io.File;

/**
 * The process's one file log: files/logs/yyyy-MM-dd/N.log, kept for a week. The level mask of the
 * file tracer comes from the option "FileTracerLevel".
 */
public abstract class LogBase implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Built when the class loads, so AppInfo must already hold a context by then.
     */
    public static FileConfig context = new FileConfig(new File(AppInfo.getContext().getFilesDir(), "logs"),
            24, 1024 * 1024, 8192, "wns.log", 10000L, 10, ".log", 7 * 24 * 3600 * 1000L);

    protected static volatile FileTracer tracer;

    public static void log(int level, String tag, String message, Throwable error) {
        if (tracer != null) {
            tracer.print(level, Thread.currentThread(), System.currentTimeMillis(), tag, message, error);
        }
    }

    /** Asks the tracer to write out what it holds; the write happens on its own thread. */
    public static void flush() {
        if (tracer != null) {
            tracer.requestFlush();
        }
    }

    protected static void register(LogBase listener) {
        OptionStore.registerListener(listener);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A null key is also treated as a possible change, and 63 is used when the option is
        // absent.
        if (tracer != null && (key == null || "FileTracerLevel".equals(key))) {
            tracer.setLevel(OptionStore.getInt("FileTracerLevel", 63));
        }
    }
}
