/*
 * Makes the same delayed keyboard request as ShowInputRunnable, but for the second input. It is
 * posted only when that input is visible and the first input was prefilled, and it does nothing
 * once the fragment has no activity.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowPwdInputRunnable implements Runnable {
    final InputDialogFragment dialog;

    ShowPwdInputRunnable(InputDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.getActivity() != null) {
            InputMethodManager manager = (InputMethodManager) dialog.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(dialog.pwdEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
