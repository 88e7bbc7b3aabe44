/*
 * When run, dismisses the activity's current loading dialog, then builds a ProgressDialogFragment
 * from the stored style, message, cancel id and cancelable flag. It shows the dialog under the tag
 * "base_loading" and stores it in activity.loadingFragment, so a later dismissLoading can reach
 * it. The options sit in final fields set at construction, so the dialog uses the values given
 * when the runnable was created, not values at run time.
 */
package com.tencent.weiyungallery.ui.activity;

import com.tencent.weiyungallery.ui.dialog.ProgressDialogFragment;

/**
 * Posted by BaseFragmentActivity.showLoadingDialogWithOptions. When it runs it replaces any
 * loading dialog with a new one under the tag "base_loading".
 */
class ShowLoadingRunnable implements Runnable {
    final BaseFragmentActivity activity;
    final boolean defaultStyle;
    final String message;
    final int cancelId;
    final boolean cancelable;

    ShowLoadingRunnable(BaseFragmentActivity activity, boolean defaultStyle, String message, int cancelId, boolean cancelable) {
        this.activity = activity;
        this.defaultStyle = defaultStyle;
        this.message = message;
        this.cancelId = cancelId;
        this.cancelable = cancelable;
    }

    @Override
    public void run() {
        activity.dismissLoading();
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance(defaultStyle);
        dialog.setMessage(message);
        dialog.setCancelId(cancelId);
        dialog.setCancelable(cancelable);
        dialog.show(activity.getSupportFragmentManager(), "base_loading");
        activity.loadingFragment = dialog;
    }
}
