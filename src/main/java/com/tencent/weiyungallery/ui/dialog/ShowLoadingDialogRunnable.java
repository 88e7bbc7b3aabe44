/*
 * Deferred step posted by BaseDialogFragment.showLoadingDelayed that replaces any loading dialog
 * with a new one. It dismisses the dialog the fragment references, and any dialog found under
 * fragment_loading_dlg in the child fragment manager. It then creates, configures and shows a new
 * ProgressDialogFragment under that tag and stores it back in the fragment's loadingFragment
 * field.
 */
package com.tencent.weiyungallery.ui.dialog;

class ShowLoadingDialogRunnable implements Runnable {
    final boolean cancelable;
    final String message;
    final int cancelId;
    final BaseDialogFragment fragment;

    ShowLoadingDialogRunnable(BaseDialogFragment fragment, boolean cancelable, String message, int cancelId) {
        this.fragment = fragment;
        this.cancelable = cancelable;
        this.message = message;
        this.cancelId = cancelId;
    }
    @Override
    public void run() {
        if (fragment.loadingFragment != null) {
            fragment.loadingFragment.dismissAllowingStateLoss();
        }
        // The tag lookup catches a dialog that the field no longer references, so two loading
        // dialogs do not stack.
        fragment.loadingFragment = (ProgressDialogFragment) this.fragment.getChildFragmentManager().findFragmentByTag("fragment_loading_dlg");
        if (fragment.loadingFragment != null) {
            fragment.loadingFragment.dismissAllowingStateLoss();
        }
        fragment.loadingFragment = ProgressDialogFragment.newInstance(cancelable);
        fragment.loadingFragment.setMessage(message);
        fragment.loadingFragment.setCancelId(cancelId);
        fragment.loadingFragment.show(fragment.getChildFragmentManager(), "fragment_loading_dlg");

    }
}
