/*
 * Counts started activities to tell registered LoginListeners when the app comes to the foreground
 * or goes to the background. Every activityStarted must be balanced by one activityStopped.
 * Foreground is sent at once when the count leaves zero, while background is sent by a
 * BackgroundSwitchTask two minutes after the count reaches zero, and a start in the meantime
 * cancels it.
 */
package com.tencent.weiyungallery.utils;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ServiceController {
    /**
     * Number of started activities; zero means the app counts as in the background.
     */
    private volatile int visibleCount = 0;

    private final CopyOnWriteArrayList<LoginListener> listeners
            = new CopyOnWriteArrayList<>();
    private final Handler handler;
    private final Runnable backgroundCheckTask;

    public ServiceController(Context context) {
        // Bound to the main looper, so the delayed background task, and the dispatch it makes, run
        // on the main thread.
        handler = new Handler(context.getMainLooper());
        backgroundCheckTask = new BackgroundSwitchTask(this);
    }

    void dispatchModeChange(boolean appInForeground) {
        if (appInForeground) {
            Logger.logDebug("BackgroundModeDetector", "app switch to front.");
        } else {
            Logger.logDebug("BackgroundModeDetector", "app switch to background.");
        }


        // The copy-on-write list lets listeners be added during a dispatch; this loop walks a
        // snapshot, so a listener added meanwhile is not called this time.
        for (LoginListener listener : listeners) {
            if (appInForeground) {
                listener.onAppForeground();
            } else {
                listener.onAppBackground();
            }
        }
    }

    public void activityStopped() {
        visibleCount--;
        // Only the stop that brings the count to exactly zero schedules the task; any earlier
        // pending copy is removed first, so one at most is queued. The delay is 2 × 60 × 1000 =
        // 120,000 ms.
        if (visibleCount == 0) {
            handler.removeCallbacks(backgroundCheckTask);
            handler.postDelayed(backgroundCheckTask, 2 * 60 * 1000L);
        }
    }

    public void activityStarted() {
        // Cancelling first means a stop followed by a start within two minutes sends no background
        // event, yet the start still sends onAppForeground because the count was zero.
        handler.removeCallbacks(backgroundCheckTask);
        int firstVisible = visibleCount;
        visibleCount++;
        if (firstVisible == 0) {
            dispatchModeChange(true);
        }
    }

    public boolean isInForeground() {
        return visibleCount > 0;
    }

    public void addListener(LoginListener listener) {
        // Null and equal listeners are ignored, so a listener is called at most once per change.
        if (listener == null || listeners.contains(listener)) {
            return;
        }

        listeners.add(listener);
    }
}
