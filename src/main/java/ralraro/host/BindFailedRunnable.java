/*
 * Reports a bind that failed twice back to the host. It calls onServiceConnected with the service
 * component and a null binder, so code waiting for the connection is woken and finds no service.
 */
package ralraro.host;

import android.content.ComponentName;

import com.tencent.base.AppInfo;
import ralraro.log.AppLogger;

class BindFailedRunnable implements Runnable {

    final WnsServiceHost host;

    BindFailedRunnable(WnsServiceHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        AppLogger.info("WnsClient",
                "bindService() twice failed , then inform the client by called onServiceConnected()");

        host.onServiceConnected(new ComponentName(AppInfo.getContext(),
                "com.tencent.wns.service.WnsMain"), null);
    }
}
