// Stand-in for the crash-report SDK's entry class: keeps the settings the app hands it; nothing is uploaded.
package com.tencent.feedback.eup;

import android.content.Context;

public final class CrashReport {
    private static CrashHandleListener listener;
    private static CrashStrategyBean strategy;
    private static String nativeCrashDir;
    private static String userId;

    private CrashReport() {
    }

    public static void setLogAble(boolean logAble, boolean debugLogAble) {
    }

    /** The app passes null for the upload handler. */
    public static void initCrashReport(Context context, CrashHandleListener crashListener, Object uploadHandler,
            boolean enabled, CrashStrategyBean crashStrategy) {
        // Only stored: nothing here installs a crash handler or calls the listener, unlike the
        // crash SDK, which catches crashes itself.
        listener = enabled ? crashListener : null;
        strategy = crashStrategy;
    }

    public static void initNativeCrashReport(Context context, String tombDir, boolean enabled) {
        nativeCrashDir = enabled ? tombDir : null;
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }
}
