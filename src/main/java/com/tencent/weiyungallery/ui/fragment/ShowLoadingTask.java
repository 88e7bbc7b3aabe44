/*
 * Runnable that BaseFragment posts to replace any loading dialog with a new ProgressDialogFragment
 * built from the captured options, then records the new dialog in the fragment's loadingDialog
 * field so hideLoading can dismiss it.
 */
package com.tencent.weiyungallery.ui.fragment;

import com.tencent.weiyungallery.ui.dialog.ProgressDialogFragment;

class ShowLoadingTask implements Runnable {

    final BaseFragment fragment;
    final boolean cancelable;
    final String message;
    final boolean dismissOnTouchOutside;
    final int style;

    ShowLoadingTask(BaseFragment fragment, boolean cancelable, String message, boolean dismissOnTouchOutside, int style) {
        this.fragment = fragment;
        this.cancelable = cancelable;
        this.message = message;
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        this.style = style;
    }

    @Override
    public void run() {
        if (this.fragment.loadingDialog != null) {
            this.fragment.loadingDialog.dismissAllowingStateLoss();
        }

        // Also dismisses a dialog found only under the tag, so one the field does not reference is
        // not left stacked beneath the new one.
        ProgressDialogFragment lastDialog = (ProgressDialogFragment) this.fragment.getChildFragmentManager().findFragmentByTag("fragment_loading_dlg");
        if (lastDialog != null) {
            lastDialog.dismissAllowingStateLoss();
        }

        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(this.cancelable);
        dialog.setMessage(this.message);
        dialog.setDismissOnTouchOutside(this.dismissOnTouchOutside);
        // style holds the cancelId passed to showLoadingDialogInternal.
        dialog.setCancelId(this.style);
        dialog.show(this.fragment.getChildFragmentManager(), "fragment_loading_dlg");
        this.fragment.loadingDialog = dialog;
    }
}
