package com.tencent.weiyungallery.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The device session that Main runs: launches the app and reads one command a line (see README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private final Device device = new Device();
    /** Toasts that a dump has printed. */
    private int toastsShown;

    @Test
    public void run() throws Exception {
        device.launch();
        device.waitIdle(500);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String[] parts = line.split("\\s+", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            try {
                switch (parts[0]) {
                    case "quit":
                        return;
                    case "dump":
                        dump();
                        break;
                    case "tap":
                    case "long":
                    case "send": {
                        View target = find(arg);
                        if (target == null) System.out.println("(nothing shows " + arg + ")");
                        else if (parts[0].equals("tap")) click(target);
                        else if (parts[0].equals("long")) longPress(target);
                        else if (target instanceof TextView) send((TextView) target);
                        else System.out.println("(no text field " + arg + ")");
                        break;
                    }
                    case "type": {
                        // type <id name> [n] <text>
                        String[] idText = arg.split("\\s+", 2);
                        String text = idText.length > 1 ? idText[1] : "";
                        String[] indexText = text.split("\\s+", 2);
                        boolean indexed = indexText.length > 1 && indexText[0].matches("\\d+");
                        View field = find(idText[0] + (indexed ? " " + indexText[0] : ""));
                        // The whole text is set in one step, with no key events or input method,
                        // so text watchers see one change rather than one per key.
                        if (field instanceof EditText) ((EditText) field).setText(indexed ? indexText[1] : text);
                        else System.out.println("(no text field " + idText[0] + ")");
                        break;
                    }
                    case "swipe":
                        if (root() != null) swipe(root(), "left".equals(arg));
                        break;
                    case "back":
                        android.app.Dialog dialog = shownDialog();
                        // The dialog's onBackPressed is called directly, so no key event is
                        // dispatched and key listeners never see it, unlike the device's back key.
                        if (dialog != null) dialog.onBackPressed();
                        else device.back();
                        break;
                    case "wait":
                        device.waitIdle(1000);
                        break;
                    case "shot":
                        shot(arg);
                        break;
                    default:
                        System.out.println("(commands: tap, long, type, send, swipe, back, dump, shot, wait, quit)");
                }
            } catch (RuntimeException e) {
                System.out.println("(error: " + e + ")");
                e.printStackTrace(System.out);
            }
            device.waitIdle(300);
            if (root() != null) draw(root());
            System.out.println("> " + line + " done");
        }
    }

    private static android.app.Dialog shownDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The shown dialog's window, else the top activity's. */
    private View root() {
        android.app.Dialog dialog = shownDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        Activity top = device.top();
        return top == null ? null : top.getWindow().getDecorView();
    }

    private void click(View view) {
        // A seek bar takes a tap where the finger lands (its centre), as on a phone.
        if (view instanceof android.widget.AbsSeekBar) {
            press(view, 0);
            return;
        }
        // The nearest clickable view gets performClick with no touch events, so touch listeners,
        // pressed states and parents that intercept touches are bypassed, unlike a real tap.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        view.performClick();
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The shown view named by "<text or id name> [n]": its n-th match (from 0, default 0). */
    private View find(String arg) {
        String key = arg;
        int n = 0;
        int space = arg.lastIndexOf(' ');
        if (space > 0 && arg.substring(space + 1).matches("\\d+")) {
            key = arg.substring(0, space);
            n = Integer.parseInt(arg.substring(space + 1));
        }
        List<View> found = new ArrayList<>();
        find(root(), key, found);
        return n < found.size() ? found.get(n) : null;
    }

    private static void find(View view, String key, List<View> found) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (key.equals(idName(view))) found.add(view);
        else if (view instanceof TextView && key.equals(String.valueOf(((TextView) view).getText()))) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), key, found);
            }
        }
    }

    /** A finger held on the view's centre past the long-press time, then lifted. */
    private void longPress(View view) {
        press(view, ViewConfiguration.getLongPressTimeout() + 100);
    }

    private void press(View view, long holdMs) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view.getRootView(), down, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        touch(view.getRootView(), down, MotionEvent.ACTION_UP, x, y);
    }

    /** A fling across the middle of the screen; "left" moves the finger from right to left. */
    private void swipe(View root, boolean left) {
        float y = root.getHeight() / 2f;
        float from = root.getWidth() * (left ? 0.8f : 0.2f);
        float to = root.getWidth() * (left ? 0.2f : 0.8f);
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, from, y);
        for (int i = 1; i <= 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            touch(root, down, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y);
        }
        touch(root, down, MotionEvent.ACTION_UP, to, y);
    }

    private static void touch(View root, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The keyboard's action key on a text field: its imeOptions action, else "done". */
    private static void send(TextView field) {
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
    }

    private void dump() {
        Activity top = device.top();
        System.out.println("screen: " + (top == null ? "(none)" : top.getClass().getSimpleName()));
        dump(root(), "  ");
        List<Toast> toasts = shadowOf(device.app()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            View view = toast.getView();
            System.out.println("toast" + (view == null ? " \"" + ReflectionHelpers.getField(shadowOf(toast), "text") + "\"" : ""));
            dump(view, "  ");
        }
    }

    private static void dump(View view, String indent) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        String id = idName(view);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        boolean shown = id != null || (text != null && text.length() > 0);
        if (shown) {
            System.out.println(indent + view.getClass().getSimpleName() + (id == null ? "" : " #" + id)
                    + (text == null || text.length() == 0 ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), shown ? indent + "  " : indent);
            }
        }
    }

    /** Draws the shown window once, as the screen does each frame (what starts on a first draw runs). */
    private static Bitmap draw(View root) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void shot(String file) throws Exception {
        View root = root();
        if (root == null) return;
        Bitmap bitmap = draw(root);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(wrote " + file + ")");
    }
}
