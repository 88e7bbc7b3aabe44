/*
 * Last resort that waitForService posts when the service never connects within the longest bind
 * wait. On API 19 and later it clears the app's user data, which also stops the app. On older
 * releases it shows a dialog asking the user to restart the phone.
 */
package ralraro.host;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.tencent.base.AppInfo;
import ralraro.log.AppLogger;

class ClearDataRunnable implements Runnable {

    final WnsServiceHost host;

    ClearDataRunnable(WnsServiceHost host) {
        this.host = host;
    }

    @SuppressLint("NewApi")
    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppLogger.debug("WnsClient", "clean app user data to force stop app");
            ((ActivityManager) AppInfo.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                    .clearApplicationUserData();
        } else {
            AppLogger.debug("WnsClient", "warn user to restart device");
            AppInfo.getDialog().show("提示", "异常情况导致应用无法正常启动，请尝试重启手机解决问题");
        }
    }
}
