/*
 * Gives fragments a handler-based channel to presenters, plus toast, network and loading-dialog
 * helpers. Messages sent through getHandler or sendMessage go via LazyHandler, which is resumed in
 * onResume, paused in onSaveInstanceState and destroyed in onDestroy. They reach handleMessage,
 * which shows a toast for -101 and forwards every message to onHandleMessage. Loading dialogs are
 * shown by posting a ShowLoadingTask on that handler and removed by hideLoading; both use the tag
 * fragment_loading_dlg and the loadingDialog field.
 */
package com.tencent.weiyungallery.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.tencent.weiyun.utils.NetworkUtils;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.favorite.LazyHandler;
import com.tencent.weiyungallery.ui.dialog.ProgressDialogFragment;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.utils.ActivityUtils;
import com.tencent.weiyungallery.utils.ToastHelper;

/**
 * Base for fragments that talk to presenters through a handler; every message is routed to
 * onHandleMessage.
 */
public abstract class BaseFragment extends Fragment implements Handler.Callback {

    protected final String logTag = getClass().getSimpleName();
    /**
     * Built with this fragment as its callback, which is how delivered messages reach
     * handleMessage.
     */
    private LazyHandler lifecycleHelper = new LazyHandler(this);
    private boolean saveStateEnabled = true;

    public BaseFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleHelper.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper is paused on each state save, not in onPause; saveStateEnabled is never
        // changed in this class.
        if (saveStateEnabled) {
            lifecycleHelper.pause();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleHelper.destroy();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Hook for subclasses, called for every message, including -100 errors sent by
     * BasePresenter.showError.
     */
    protected void onHandleMessage(Message msg) {

    }

    protected boolean checkNetwork(boolean showMsg) {
        boolean result = NetworkUtils.isNetworkAvailable(WeiyunGalleryApplication.getInstance());
        // A toast is shown only when the network is missing and showMsg is set; the result is
        // returned either way.
        if (!result && showMsg) {
            this.showToastRes(R.string.tips_network_unavailable);
        }
        return result;
    }

    public Handler getHandler() {
        return lifecycleHelper.getHandler();
    }

    public void sendMessage(int what, int arg1, int arg2) {
        lifecycleHelper.sendMessage(what, arg1, arg2);
    }

    public void sendMessage(int what, Object obj) {
        lifecycleHelper.sendObjectMessage(what, obj);
    }

    /**
     * Final so subclasses react through onHandleMessage. Always returns true, so every message
     * counts as handled.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        // -101: 网络不可用
        if (msg.what == -101) {
            showToastRes(R.string.tips_network_unavailable);
        }
        onHandleMessage(msg);
        return true;
    }

    public void showToastRes(int msgId) {
        ToastHelper.showMessage(msgId);
    }

    public void showToast(String msg) {
        if (ActivityUtils.isActivityAlive(this)) {
            CustomToast.showToast(getActivity(), msg);
        }
    }

    /**
     * Set by ShowLoadingTask when it shows a dialog and cleared by hideLoading.
     */
    ProgressDialogFragment loadingDialog;
    /**
     * Latest posted show that may not have run yet, kept so a newer show or a hide can take it off
     * the handler.
     */
    private Runnable pendingLoadingTask;

    public void showLoading(final String loadingTip) {
        showLoadingDialogTimed(loadingTip, DialogInterface.BUTTON_POSITIVE);
    }

    public void showLoadingDialogTimed(final String loadingTip, int cancelId) {
        showLoadingDialogDelayed(loadingTip, true, cancelId, 0L);
    }

    public void showLoadingDialogDelayed(final String loadingTip, final boolean dismissOnTouchOutside, int cancelId, long delayMillis) {
        showLoadingDialogInternal(true, loadingTip, dismissOnTouchOutside, cancelId, delayMillis, null);
    }

    /**
     * Even with zero delay the dialog appears only when the handler runs the task, after this
     * method returns.
     */
    public void showLoadingDialogInternal(final boolean isCancelable, final String loadingTip, final boolean dismissOnTouchOutside, final int cancelId, long delayMillis, DialogInterface dialogInterface) {
        if (pendingLoadingTask != null) {
            this.getHandler().removeCallbacks(pendingLoadingTask);
        }
        pendingLoadingTask = new ShowLoadingTask(this, isCancelable, loadingTip, dismissOnTouchOutside, cancelId);
        this.getHandler().postDelayed(pendingLoadingTask, delayMillis);
    }

    public void hideLoading() {
        // Drops a delayed show that has not run yet, so it cannot pop up after this hide.
        if (pendingLoadingTask != null) {
            getHandler().removeCallbacks(pendingLoadingTask);
            pendingLoadingTask = null;
        }

        // The tag lookup covers a dialog held by the child fragment manager while the field is
        // empty.
        if (this.loadingDialog == null) {
            this.loadingDialog = ((ProgressDialogFragment) this.getChildFragmentManager().findFragmentByTag("fragment_loading_dlg"));
        }
        if (this.loadingDialog != null) {
            // Allowing state loss lets the hide work after state is saved, when a plain dismiss
            // would throw.
            this.loadingDialog.dismissAllowingStateLoss();
            this.loadingDialog = null;
        }
    }


    public void closePage() {
        if (ActivityUtils.isActivityAlive(this)) {
            getActivity().finish();
        }
    }
}
