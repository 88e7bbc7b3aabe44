/*
 * Base dialog fragment that adds a message handler, a reusable toast, a delayed loading dialog,
 * and forwarding of results and dismissals to a listening parent fragment or activity. Messages
 * from the handler reach subclasses through onHandleMessage. showLoadingDelayed posts a
 * ShowLoadingDialogRunnable that fills loadingFragment; hideLoading cancels that post and
 * dismisses any loading dialog that exists. show and both dismiss methods tolerate state loss and
 * a detached fragment.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.favorite.LazyHandler;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.utils.Logger;

public class BaseDialogFragment extends DialogFragment implements Handler.Callback {
    /**
     * Built with this fragment as its callback and destroyed in onDestroy.
     */
    private LazyHandler handler = new LazyHandler(this);

    public WeiyunGalleryApplication getApp() {
        return WeiyunGalleryApplication.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.handler.destroy();
    }

    protected void onHandleMessage(Message msg) {
    }

    public Handler getHandler() {
        return this.handler.getHandler();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        onHandleMessage(msg);
        return true;
    }

    private CustomToast customToast;
    public void showTipRes(int resID) {
        // Created once with the application rather than the fragment, then reused; every call
        // resets position and icon before showing.
        if (customToast == null)
            customToast = new CustomToast(getApp());
        customToast.setAtTop(false);
        customToast.setIconRes(0);
        customToast.setTextRes(resID).show();
    }

    /**
     * Package-private so ShowLoadingDialogRunnable can replace it.
     */
    ProgressDialogFragment loadingFragment;

    /**
     * The last posted loading show, kept so that a later call can cancel it.
     */
    private Runnable pendingShow;

    public void showLoading(String message) {
        // Exit is enabled and -1 is passed as the cancel id.
        showLoadingDelayed(true, message, -1);
    }

    public void showLoadingDelayed(boolean enableExit, String message, int requestCode) {
        // Cancels any show not yet run, so several calls within 50 ms produce one dialog with the
        // latest message.
        if (pendingShow != null) {
            getHandler().removeCallbacks(pendingShow);
        }
        pendingShow = new ShowLoadingDialogRunnable(this, enableExit, message, requestCode);
        // The 50 ms delay lets a hideLoading that follows quickly cancel the show before any
        // dialog appears.
        getHandler().postDelayed(pendingShow, 50l);
    }

    public void hideLoading() {
        if (pendingShow != null) {
            getHandler().removeCallbacks(pendingShow);
            pendingShow = null;
        }
        if (loadingFragment == null) {
            // Falls back to the tag ShowLoadingDialogRunnable uses when the field is empty.
            loadingFragment = (ProgressDialogFragment) getChildFragmentManager().findFragmentByTag("fragment_loading_dlg");
        }
        if (loadingFragment != null) {
            loadingFragment.dismissAllowingStateLoss();
            loadingFragment = null;
        }
    }

    protected void dispatchDialogResult(int resultCode, boolean dismiss) {
        Fragment parentFragment = getParentFragment();
        // The parent fragment gets the first chance; if it returns true, dispatch ends without
        // dismissing, otherwise the activity is asked.
        if (parentFragment instanceof DialogActionListener
                && ((DialogActionListener) parentFragment).onDialogResult(resultCode, getArguments())) {
            return;
        }
        FragmentActivity parent = getActivity();
        // Dismisses only when the activity is a listener, returns false and dismissal was
        // requested. For example, a click with dismiss true and an activity returning false closes
        // the dialog; with no listening activity the dialog stays open.
        if (parent instanceof DialogActionListener
                && !((DialogActionListener) parent).onDialogResult(resultCode, getArguments()) && dismiss) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits while allowing state loss, so showing after the host has saved its state does
        // not throw.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // With no fragment manager the dialog is not attached, so the call is logged instead of
        // passed on; dismissAllowingStateLoss below does the same.
        if (getFragmentManager() != null) {
            super.dismiss();
        } else {
            Logger.logWarn("BaseDialogFragment", "dismiss null pointer");
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        } else {
            Logger.logWarn("BaseDialogFragment", "dismiss null pointer");
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // An IllegalStateException from the superclass is logged, so the listeners below are still
        // notified.
        try {
            super.onDismiss(dialog);
        } catch (IllegalStateException e) {
            Logger.logError("BaseDialogFragment", "onDismiss", e);
        }
        Fragment parentFragment = getParentFragment();
        // The parent fragment takes precedence; the activity is notified only when the parent
        // fragment is not a dismiss listener.
        if (parentFragment instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) parentFragment).onDismiss(dialog);
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
