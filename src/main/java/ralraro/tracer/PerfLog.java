/*
 * Sends performance messages to the Android log as warnings only when AppInfo reports a debug
 * build; logPerf uses the wnsPerf tag and no throwable.
 */
package ralraro.tracer;

import android.util.Log;

import com.tencent.base.AppInfo;

public class PerfLog {

    private static final ralraro.tracer.PerfLog instance = new ralraro.tracer.PerfLog();

    public static void warnIfDebug(String tag, String msg, Throwable throwable) {
        if (AppInfo.isDebug()) {
            Log.w(tag, msg, throwable);
        }
    }

    public static void logPerf(String msg) {
        warnIfDebug("wnsPerf", msg, null);
    }

}
