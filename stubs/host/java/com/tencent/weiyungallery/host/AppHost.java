package com.tencent.weiyungallery.host;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The device session that Main runs: launches the app and reads one command a line (see README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private final Device device = new Device();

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
                        View target = find(root(), arg);
                        if (target == null) System.out.println("(nothing shows " + arg + ")");
                        else click(target);
                        break;
                    case "type":
                        String[] idText = arg.split("\\s+", 2);
                        View field = find(root(), idText[0]);
                        if (field instanceof EditText) ((EditText) field).setText(idText.length > 1 ? idText[1] : "");
                        else System.out.println("(no text field " + idText[0] + ")");
                        break;
                    case "back":
                        device.back();
                        break;
                    case "wait":
                        device.waitIdle(1000);
                        break;
                    case "shot":
                        shot(arg);
                        break;
                    default:
                        System.out.println("(commands: tap, type, back, dump, shot, wait, quit)");
                }
            } catch (RuntimeException e) {
                System.out.println("(error: " + e + ")");
                e.printStackTrace(System.out);
            }
            device.waitIdle(300);
            System.out.println("> " + line + " done");
        }
    }

    /** The shown dialog's window, else the top activity's. */
    private View root() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        Activity top = device.top();
        return top == null ? null : top.getWindow().getDecorView();
    }

    private void click(View view) {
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

    private static View find(View view, String key) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (key.equals(idName(view))) return view;
        if (view instanceof TextView && key.equals(String.valueOf(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void dump() {
        Activity top = device.top();
        System.out.println("screen: " + (top == null ? "(none)" : top.getClass().getSimpleName()));
        dump(root(), "  ");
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

    private void shot(String file) throws Exception {
        View root = root();
        if (root == null) return;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(wrote " + file + ")");
    }
}
