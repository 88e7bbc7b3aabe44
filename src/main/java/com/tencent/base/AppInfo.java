/*
 * Gives static access to the running application and to common Context calls made on it, plus one
 * shared Dialog that shows messages as toasts. Every method looks the application up again through
 * ActivityThread.currentApplication instead of keeping a reference, so nothing has to be set up
 * first. The calls only work once the platform has created the application.
 */
package com.tencent.base;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.widget.Toast;

/**
 * Process-wide access to the running application for the network-service SDK.
 */
public final class AppInfo {
    /**
     * One instance serves all callers; Dialog holds no state of its own.
     */
    private static final Dialog dialog = new Dialog();

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }

    public static Application getApplication() {
        // The cast holds because currentApplication returns the Application object itself.
        return (Application) getContext();
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return getContext().getSharedPreferences(name, mode);
    }

    public static boolean isDebug() {
        // Reads the debuggable flag from the installed app's info, so the result is fixed by the
        // build and not by any runtime setting.
        return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Looper getLooper() {
        return getContext().getMainLooper();
    }

    public static ComponentName startService(Intent intent) {
        return getContext().startService(intent);
    }

    public static boolean stopService(Intent intent) {
        return getContext().stopService(intent);
    }

    public static boolean bindService(Intent intent, ServiceConnection conn, int flags) {
        return getContext().bindService(intent, conn, flags);
    }

    public static void unbindService(ServiceConnection conn) {
        getContext().unbindService(conn);
    }

    public static void sendBroadcast(Intent intent) {
        getContext().sendBroadcast(intent);
    }

    public static Dialog getDialog() {
        return dialog;
    }

    /** Tells the user something from outside any screen. */
    public static final class Dialog {
        public void show(String title, String message) {
            // Title and message are joined with a colon: title "Upload" and message "done" show as
            // "Upload: done".
            Toast.makeText(getContext(), title + ": " + message, Toast.LENGTH_LONG).show();
        }
    }
}
