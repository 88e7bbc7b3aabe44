/*
 * Base activity that gives subclasses a custom title bar, a lifecycle-bound message handler, a
 * delayed loading dialog and toast tips. setContentView requests a custom window title, installs
 * widget_default_title and then wires up the title views, so every title method depends on that
 * call having run; setContentViewNoTitle skips all of it. Messages sent through the post methods
 * go to the LazyHandler and arrive in handleMessage, which deals with the network-unavailable code
 * itself and passes every message on to onHandleMessage. The loading dialog is shown by a runnable
 * posted to that same handler, and dismissLoading cancels that runnable before it dismisses any
 * dialog already shown.
 */
package com.tencent.weiyungallery.ui.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.weiyun.utils.NetworkUtils;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.favorite.LazyHandler;
import com.tencent.weiyungallery.ui.dialog.DialogActionListener;
import com.tencent.weiyungallery.ui.dialog.ProgressDialogFragment;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.utils.Logger;

public abstract class BaseFragmentActivity extends FragmentActivity implements
        Handler.Callback, DialogActionListener
{
    /**
     * Log tag used by onClickDoNothing; subclasses may assign their own.
     */
    protected String logTag = "BaseFragmentActivity";

    /**
     * Built with this activity as its Handler.Callback, so the messages it delivers arrive in
     * handleMessage; it is resumed in onResume and destroyed in onDestroy.
     */
    private LazyHandler messageHelper = new LazyHandler(this);

    /**
     * Returns the application singleton, whose service controller is notified in onStart and
     * onStop.
     */
    public WeiyunGalleryApplication getApp()
    {
        return WeiyunGalleryApplication.getInstance();
    }

    /** 统一弹loading */
    ProgressDialogFragment loadingFragment = null;

    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with activityStopped in onStop, so the controller hears about each start and each
        // matching stop of this activity.
        getApp().getServiceController().activityStarted();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Resumes the helper whenever the activity returns to the foreground; destroy in onDestroy
        // is the helper's last call.
        messageHelper.resume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        getApp().getServiceController().activityStopped();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        messageHelper.destroy();
    }

    /**
     * The loading runnables are posted to and removed from this handler, so both must use the same
     * one.
     */
    public Handler getHandler()
    {
        return messageHelper.getHandler();
    }

    /**
     * Forwards to the helper; the message later reaches handleMessage and then onHandleMessage.
     */
    public void postMessage(int what, int arg0, int arg1)
    {
        messageHelper.sendMessage(what, arg0, arg1);
    }

    public void postObjectMessage(int what, Object obj)
    {
        messageHelper.sendObjectMessage(what, obj);
    }

    /**
     * Hands what, both args, the object and the delay to the helper in a single call.
     */
    public void postDelayedMessage(int what, int arg0, int arg1, Object obj, long delay)
    {
        messageHelper.sendDelayedMessage(what, arg0, arg1, obj, delay);
    }

    /**
     * Final so that no subclass can skip the -101 check. After that check, every message goes to
     * onHandleMessage, and returning true tells the Handler that the message was handled.
     */
    @Override
    public final boolean handleMessage(Message msg)
    {
        // -101: network unavailable
        if (msg.what == -101)
        {
            showTipRes(R.string.tips_network_unavailable);
        }
        onHandleMessage(msg);
        return true;
    }

    /**
     * Empty hook. Subclasses override it to react to their own message codes, and it also receives
     * -101 after the tip has been shown.
     */
    protected void onHandleMessage(Message msg){}

    /** 检查网络状态 */
    protected boolean checkNetwork(boolean showDialog)
    {
        // Returns the current availability. The tip appears only when the network is down and
        // showDialog is true, so passing false gives a silent check.
        boolean available = NetworkUtils.isNetworkAvailable(WeiyunGalleryApplication.getInstance());
        if (!available && showDialog)
        {
            showTipRes(R.string.tips_network_unavailable);
        }
        return available;
    }

    /**
     * Returns false for every request code; subclasses override it to act on dialog results.
     */
    @Override
    public boolean onDialogResult(int requestCode, Bundle result)
    {
        return false;
    }

    public void setContentViewNoTitle(int layoutResID)
    {
        // Window features must be requested before content is set. Calling super.setContentView
        // bypasses this class's override, so no custom title is installed, initTitleBar never runs
        // and the title-bar fields stay unassigned.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(layoutResID);
    }


    /*******************************adapting for new titlebar********************************/
    protected ViewGroup titleTextContainer;
    protected ImageView titleImage;
    protected TextView titleText;
    protected ImageView settingButton;
    protected TextView backButton;
    protected ImageView moreButton;
    /**
     * Public, so code outside the activity can reach it; only showRightText and showRightButton
     * make it visible.
     */
    public TextView rightButton;
    /**
     * Badge driven by setRedPointCount; initTitleBar starts it hidden.
     */
    protected TextView redPointMsg;

    /**
     * Default back-button listener that initTitleBar installs; showBackButton replaces it.
     */
    protected View.OnClickListener backClickListener = new ActivityClickListener(this);

    /**
     * Root of the custom title, looked up in initTitleBar; setTitleBarVisible finds the same view
     * again by id.
     */
    private RelativeLayout titleContainer;


    /**
     * call {@link #setContentViewNoTitle(int layoutResID)} to hide title bar
     *
     * @see FragmentActivity#setContentView(int)
     */
    @Override
    public void setContentView(int layoutResID)
    {
        // FEATURE_CUSTOM_TITLE has to be requested before super.setContentView adds content, and
        // setFeatureInt installs the title layout after it, so this order is fixed.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        super.setContentView(layoutResID);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.widget_default_title);
        // The title views exist only after widget_default_title has been installed, so
        // initTitleBar must come after setFeatureInt.
        initTitleBar();

    }

    /**
     * Sets the starting state: back button active with backClickListener; setting, more and right
     * buttons invisible but still taking space; red point gone. It then inflates the title text
     * and queues the layout adjustment.
     */
    protected void initTitleBar()
    {
        settingButton = (ImageView) findViewById(R.id.title_btn_setting);
        settingButton.setVisibility(View.INVISIBLE);
        backButton = (TextView) findViewById(R.id.title_btn_back);
        backButton.setOnClickListener(backClickListener);
        titleTextContainer = (ViewGroup) findViewById(R.id.fw_title_text_container);
        moreButton = (ImageView) findViewById(R.id.title_btn_more);
        moreButton.setVisibility(View.INVISIBLE);
        rightButton = (TextView) findViewById(R.id.title_btn_right);
        rightButton.setVisibility(View.INVISIBLE);
        redPointMsg = (TextView) findViewById(R.id.red_point_msg);
        redPointMsg.setVisibility(View.GONE);

        titleContainer = (RelativeLayout) findViewById(R.id.title_container);
        initTitleText(titleTextContainer);
        updateTitleBar();
    }

    public void setRedPointCount(int count)
    {
        // A positive count shows the number, e.g. 3 shows "3"; zero or a negative count clears the
        // text and removes the badge.
        if (count > 0)
        {
            redPointMsg.setVisibility(View.VISIBLE);
            redPointMsg.setText(String.valueOf(count));
        }
        else
        {
            redPointMsg.setText("");
            redPointMsg.setVisibility(View.GONE);
        }

    }

    protected Drawable getDrawableById(int resid)
    {
        return getResources().getDrawable(resid);
    }

    /**
     * inflates the title text layout into the given container.
     */
    protected void initTitleText(ViewGroup titleTextContainer)
    {
        // Inflating with a root attaches the layout to titleTextContainer, so the findViewById
        // calls below, which search the whole window, find its views.
        getLayoutInflater().inflate(R.layout.widget_default_title_text, titleTextContainer);

        titleText = (TextView) findViewById(R.id.title_text);
        titleImage = (ImageView) findViewById(R.id.title_image);
        loadingView = findViewById(R.id.lib_sync_loading);
    }


    /**
     * re-adjusts the title bar layout after the current layout pass.
     */
    private void updateTitleBar()
    {
        // post queues a new MarginAdjustRunnable on the UI thread, so it runs after the current
        // changes; several calls in one pass queue several adjustments.
        backButton.post(new MarginAdjustRunnable(this));
    }

    /**
     * hide setting and back button
     * 隐藏左侧设置和返回按钮
     */
    public void hideLeftButtons()
    {
        settingButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves the setting button, with the given listener, as the only visible left button.
     */
    public void showSettingButton(View.OnClickListener onClickListener)
    {
        settingButton.setOnClickListener(onClickListener);
        settingButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * hide setting button, show back button
     */
    public void showBackButton(String text, View.OnClickListener onClickListener)
    {
        // The given listener replaces backClickListener on the back button.
        settingButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setText(text);
        backButton.setOnClickListener(onClickListener);
        updateTitleBar();
    }

    public void setTitleRes(int resId)
    {
        // Resource variant of setTitleText; both make the title visible and queue the adjustment.
        titleText.setText(resId);
        titleText.setVisibility(View.VISIBLE);
        updateTitleBar();
    }

    public void setTitleText(String title)
    {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        updateTitleBar();
    }

    /**
     * hide more button and right text
     * 隐藏右侧菜单和文字
     */
    public void hideRightButtons()
    {
        // Hides both right-side views without queuing the title bar adjustment.
        moreButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
    }

    /**
     * hide right text, show more button
     * 隐藏右侧文字，显示图片按钮
     */
    public void showMoreButton(int drawableId, View.OnClickListener onClickListener)
    {
        // Re-enables rightButton, so an earlier setRightEnabled(false) does not leave it disabled
        // when right text is shown again later.
        setRightEnabled(true);
        moreButton.setOnClickListener(onClickListener);
        moreButton.setImageResource(drawableId);
        moreButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.INVISIBLE);
        updateTitleBar();
    }

    /**
     * hide more button, show right text
     * 隐藏添加按钮，显示文字
     */
    public void showRightText(int textResId, View.OnClickListener onClickListener)
    {
        // Resource-id variant of showRightButton; both leave the right text as the only visible
        // right-side view.
        moreButton.setVisibility(View.INVISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(textResId);
        rightButton.setOnClickListener(onClickListener);
        updateTitleBar();
    }

    /**
     * hide more button, show right text
     * 隐藏添加按钮，显示文字
     */
    public void showRightButton(String text, View.OnClickListener onClickListener)
    {
        rightButton.setText(text);
        rightButton.setOnClickListener(onClickListener);
        rightButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.INVISIBLE);
        updateTitleBar();
    }

    /**
     * the right button can set disable.
     */
    public void setRightEnabled(boolean enable)
    {
        // Affects rightButton only; moreButton keeps its enabled state.
        rightButton.setEnabled(enable);
        updateTitleBar();
    }


    /**
     * hook for subclasses, does nothing by default.
     */
    protected void prepareWindow()
    {

    }



    /**
     * shows or hides the title bar.
     */
    public void setTitleBarVisible(boolean visible)
    {
        View toolBarView = findViewById(R.id.title_container);
        // GONE also frees the title's space, unlike INVISIBLE.
        toolBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 点击标题返回按钮后的逻辑
     *
     * @return true to consume this action.
     */
    protected boolean onBackAction()
    {
        // Default behaviour: closes the activity and reports the action as consumed.
        // BaseWebViewActivity overrides this to walk back its page history first.
        finish();
        return true;
    }


    /*************************** adapt loading code for each activity**************************/
    private Runnable loadingRunnable;
    /**
     * Assigned in initTitleText from lib_sync_loading.
     */
    private View loadingView;

    /** show loading dialog */
    public void showLoading(String msg)
    {
        // Uses cancelMsg -1 and no delay. The dialog is still posted to the handler, so it appears
        // after the current message finishes rather than during this call.
        showLoadingDialog(msg, -1);
    }

    /** show loading dialog */
    public void showLoadingDialog(String msg, int cancelMsg)
    {
        // Always cancelable, with a delay of 0.
        showLoadingDialogDelayed(msg, true, cancelMsg, 0);
    }

    /** show delayed loading dialog */
    public void showLoadingDialogDelayed(String msg, boolean cancelable, int cancelMsg, long delay)
    {
        // Passes delayed=true and a null cancel listener.
        DialogInterface cancelListener = null;
        showLoadingDialogWithOptions(true, msg, cancelable, cancelMsg, delay,cancelListener);
    }

    public void showLoadingDialogWithOptions(boolean delayed, String msg, boolean cancelable,
            int cancelMsg, long delay, DialogInterface cancelListener)
    {
        // Only the latest runnable is kept, so an earlier one that has not run yet is cancelled.
        if (loadingRunnable != null)
        {
            this.getHandler().removeCallbacks(loadingRunnable);
        }
        // Keeping the runnable in loadingRunnable lets dismissLoading, or the next show call,
        // cancel it.
        loadingRunnable = new ShowLoadingRunnable(this, delayed, msg, cancelMsg, cancelable);
        // The delay is in milliseconds. For example, with 500, a dismissLoading within half a
        // second removes the runnable and no dialog ever appears.
        this.getHandler().postDelayed(loadingRunnable, delay);
    }

    /** 隐藏ProgressDialog，并且停止delay show的等待 */
    public void dismissLoading()
    {
        // Cancelling first stops a dialog that has not yet been shown from appearing after this
        // dismissal.
        if (loadingRunnable != null)
        {
            this.getHandler().removeCallbacks(loadingRunnable);
            loadingRunnable = null;
        }
        // Without a cached reference, the dialog is found by its tag "base_loading".
        if (loadingFragment == null)
        {
            loadingFragment = (ProgressDialogFragment) getSupportFragmentManager()
                    .findFragmentByTag("base_loading");
        }
        if (loadingFragment != null)
        {
            // dismissAllowingStateLoss does not throw after the state is saved, so this also works
            // after onSaveInstanceState.
            loadingFragment.dismissAllowingStateLoss();
            loadingFragment = null;
        }
    }


    /**
     * Created on first use and reused by both tip methods.
     */
    private CustomToast tipDialog;

    public void showTip(String text)
    {
        if (tipDialog == null)
        {
            tipDialog = new CustomToast(this);
        }
        // Resets the position, icon and HTML mode on each call, so settings from an earlier tip do
        // not carry over.
        tipDialog.setAtTop(false);
        tipDialog.setIconRes(0);
        tipDialog.setUseHtml(false);
        tipDialog.setText(text).show();
    }

    /**
     * Reuses the same toast as showTip, with the text taken from a string resource.
     */
    public void showTipRes(int msgRes)
    {
        if (tipDialog == null)
        {
            tipDialog = new CustomToast(this);
        }
        tipDialog.setAtTop(false);
        tipDialog.setTextRes(msgRes).show();
        tipDialog.setUseHtml(false);
    }

    /**
     * Signature fits an android:onClick handler; it does nothing besides logging.
     */
    public void onClickDoNothing(View view)
    {
        Logger.logDebug(logTag,"onClickDoNothing be called");
    }





}
