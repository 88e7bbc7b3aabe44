/*
 * Base for presenters that report back to a UI through a Handler, such as the one from
 * BaseFragment.getHandler. Errors go out as message -100 and a missing network as -101, which
 * BaseFragment.handleMessage turns into a toast.
 */
package com.tencent.weiyungallery.ui.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.utils.NetworkUtils;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.utils.Logger;

public abstract class BasePresenter {
    private final String logTag = getClass().getSimpleName();
    public Handler handler;

    public BasePresenter(Handler handler) {
        this.handler = handler;
    }

    public void showError(String errorMsg, int errorCode) {
        Logger.logInfo(logTag, "errorMsg : " + errorMsg + "  errorCode : " + errorCode);

        if (handler == null) {
            Logger.logError(logTag, "presenter : null handler");
        }

        Message errorMessage = Message.obtain();
        errorMessage.what = -100;
        // Null or empty text becomes an empty string, so receivers can treat obj as a non-null
        // String.
        errorMessage.obj = TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
        handler.sendMessage(errorMessage);

        // 这些错误码需要重新登录
        if (errorCode == -2 || errorCode == 24907
                || errorCode == 24902) {
            Logger.logInfo(logTag, "base presenter error code : " + errorCode);
            // Relogin for codes -2, 24907 and 24902. By this point the -100 message has already
            // gone out, and ErrorRetryCallback acts only on failure, sending the user to the root
            // activity.
            AccountManager.getInstance().getLoginManager().autoLogin(new ErrorRetryCallback(this));
        }

    }



    public void sendEmptyMessage(int message) {

        if (handler == null) {
            Logger.logError(logTag, "presenter : null handler");
        }
        handler.sendEmptyMessage(message);
    }


    protected boolean checkNetwork(boolean showMsg) {
        boolean result = NetworkUtils.isNetworkAvailable(WeiyunGalleryApplication.getInstance());
        if (!result && showMsg) {
            this.sendEmptyMessage(-101);
        }
        return result;
    }

}
