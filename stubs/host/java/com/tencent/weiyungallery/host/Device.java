package com.tencent.weiyungallery.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stands in for the device's activity manager under Robolectric, which only records started activities:
 * builds each started activity from its intent, keeps the back stack, and when one finishes resumes the
 * one below it and hands it the result through onActivityResult.
 */
public class Device {
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        /** A result for this entry, handed over when it comes back to the front. */
        int resultFor = -1;
        int resultCode;
        Intent resultData;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The device's side of the outside world, set up before the app's screens start: the compress
     * service and the media provider (the network-service binder is there from the process start,
     * ShadowAppStart).
     */
    public void installStandIns() {
        String media = System.getProperty("app.media");
        MediaProvider.install(app(), media == null || media.isEmpty() ? null : new java.io.File(media));
        CompressorHost.install(app());
    }

    /** Starts the app's launcher activity as the home screen does. */
    public Activity launch() {
        installStandIns();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest declares no launcher activity");
        }
        return start(intent);
    }

    public Activity start(Intent intent) {
        startEntry(intent, -1);
        settle();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    public void back() {
        Activity top = top();
        if (top != null) {
            top.onBackPressed();
        }
        settle();
    }

    /** Runs the main looper and follows starts and finishes until nothing changes. */
    public void settle() {
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!step()) {
                return;
            }
        }
    }

    /**
     * Lets background work finish for a while, settling the screens as it goes. Robolectric's clock stands
     * still unless moved, so the main looper's clock is moved on with the real time that passes.
     */
    public void waitIdle(long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            settle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        settle();
    }

    private boolean step() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null) {
            int requestCode = -1;
            Activity top = top();
            ShadowActivity.IntentForResult forResult = top == null ? null : shadowOf(top).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent.filterEquals(next)) {
                shadowOf(top).getNextStartedActivityForResult();
                requestCode = forResult.requestCode;
            }
            startEntry(next, requestCode);
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().isFinishing()) {
                finishEntry(i);
                return true;
            }
        }
        return false;
    }

    private void startEntry(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            // An intent that only another app takes is dropped with a note, where a device would
            // start that app.
            if (info == null || !app().getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("(no activity of the app takes " + intent + ")");
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("(activity not found: " + component.getClassName() + ")");
            return;
        }
        // Of the launch flags only CLEAR_TOP is followed; manifest launch modes, NEW_TASK,
        // SINGLE_TOP and the rest are ignored.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == type) {
                    clearAbove(i, intent);
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            // The caller is paused and stopped before the new activity is created; a device stops
            // it only after the new one has resumed.
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(controller, intent, requestCode));
        controller.setup();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP: the activities above the entry are closed, and the entry gets the new
     * intent, then the closed one's result if it had started it for one, and comes to the front.
     */
    private void clearAbove(int index, Intent intent) {
        Entry target = stack.get(index);
        if (index == stack.size() - 1) {
            // The entry keeps its instance and gets onNewIntent; a device finishes a standard-mode
            // activity without SINGLE_TOP and creates it anew.
            target.controller.pause().newIntent(intent).resume();
            return;
        }
        Entry child = stack.get(index + 1);
        ShadowActivity childShadow = shadowOf(child.controller.get());
        while (stack.size() > index + 1) {
            destroy(stack.remove(stack.size() - 1));
        }
        target.controller.newIntent(intent);
        if (child.requestCode >= 0) {
            shadowOf(target.controller.get()).callOnActivityResult(child.requestCode, childShadow.getResultCode(),
                    childShadow.getResultIntent());
        }
        target.controller.restart().resume();
    }

    private void finishEntry(int index) {
        Entry entry = stack.remove(index);
        Activity finished = entry.controller.get();
        ShadowActivity shadow = shadowOf(finished);
        // The finishing activity is stopped and destroyed before the one below resumes; a device
        // only pauses it first and stops it afterwards.
        destroy(entry);
        if (index > 0 && entry.requestCode >= 0) {
            Entry caller = stack.get(index - 1);
            caller.resultFor = entry.requestCode;
            caller.resultCode = shadow.getResultCode();
            caller.resultData = shadow.getResultIntent();
        }
        if (index == stack.size() && !stack.isEmpty()) {
            Entry below = stack.get(stack.size() - 1);
            if (below.resultFor >= 0) {
                // The result arrives before onRestart and onStart here; a device delivers it after
                // onStart, just before onResume.
                shadowOf(below.controller.get()).callOnActivityResult(below.resultFor, below.resultCode, below.resultData);
                below.resultFor = -1;
            }
            below.controller.restart().resume();
        }
    }

    private void destroy(Entry entry) {
        try {
            entry.controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            System.out.println("(error while closing " + entry.controller.get().getClass().getSimpleName() + ": " + e + ")");
        }
    }
}
