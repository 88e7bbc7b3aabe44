/*
 * Thread and lifecycle checks for Android callers. It detects the main thread, lazily shares one
 * Handler bound to the main looper, reaches the application without a Context, and tells whether
 * an activity, fragment or view can still take UI work.
 */
package corona.graffito.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class Contexts {

    /**
     * volatile lets the unlocked first check in getMainHandler see a fully built Handler.
     */
    private static volatile Handler mainHandler;

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (Contexts.class) {
                // The second check inside the lock stops two racing threads from each creating a
                // Handler.
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    /**
     * The application of this process, found through the framework's ActivityThread; null if it
     * cannot be reached.
     */
    public static Context getApplication() {
        try {
            // Any failure lands in the catch and gives null: a missing class, a missing method, or
            // a result that is not an Application.
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isValid(Activity activity) {
        // isDestroyed exists from API 17, so older versions rely on isFinishing alone.
        return activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed());
    }

    public static boolean isValid(android.app.Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isRemoving()
                && isValid(fragment.getActivity());
    }

    public static boolean isValid(android.support.v4.app.Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isRemoving()
                && isValid(fragment.getActivity());
    }

    public static boolean isValid(View view) {
        // Views get only a null check; no attachment state is consulted.
        return view != null;
    }

    private Contexts() {
    }
}
