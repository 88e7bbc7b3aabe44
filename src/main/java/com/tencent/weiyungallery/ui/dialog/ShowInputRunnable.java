/*
 * Posted from InputDialogFragment.onCreateView with a 100 ms delay. It asks the input method
 * manager to show the keyboard for the first input, and skips the request once the fragment is no
 * longer attached to an activity.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowInputRunnable implements Runnable {
    final InputDialogFragment dialog;

    ShowInputRunnable(InputDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.getActivity() != null) {
            InputMethodManager manager = (InputMethodManager) dialog.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(dialog.inputEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
