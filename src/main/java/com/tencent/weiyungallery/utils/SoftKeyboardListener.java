/*
 * Infers soft keyboard visibility from layout changes. When added as a global layout listener, it
 * compares the root view height with the visible window frame on each layout pass. It calls the
 * callback only when the inferred state flips. A static helper hides the keyboard for a window
 * token.
 */
package com.tencent.weiyungallery.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;

public class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private SoftKeyboardCallback callback;
    private View watchedView;
    /**
     * Last reported state, starting false, so a first layout with the keyboard already up reports
     * true.
     */
    private boolean keyboardVisible;

    public SoftKeyboardListener(View watchedView, SoftKeyboardCallback callback) {
        this.watchedView = watchedView;
        this.callback = callback;
    }

    public static void hideSoftInput(IBinder token, int flags) {
        try {
            InputMethodManager imm = (InputMethodManager) WeiyunGalleryApplication
                    .getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, flags);
        } catch (NoSuchMethodError e) {
            Logger.logError("ActivityHelper", "hideSoftInputFromWindow failed" + e);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        // r will be populated with the coordinates of your view
        // that area still visible.
        watchedView.getWindowVisibleDisplayFrame(r);

        int heightDiff = watchedView.getRootView().getHeight()
                - (r.bottom - r.top);
        // The keyboard counts as shown when the hidden height exceeds the keyboard_min_heights
        // dimension. For example, a 1920 px root with a 1100 px visible frame leaves 820 px
        // hidden.
        boolean keyboardVisible = heightDiff > watchedView.getResources()
                .getDimensionPixelSize(R.dimen.keyboard_min_heights);
        if (keyboardVisible != this.keyboardVisible) {
            this.keyboardVisible = keyboardVisible;
            if (callback != null) {
                callback.onKeyboardVisibilityChanged(keyboardVisible);
            }
        }
    }
}
