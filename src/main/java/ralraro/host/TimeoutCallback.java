/*
 * Handler callback for the timeout thread; returning false leaves every message to the handler's
 * normal dispatch.
 */
package ralraro.host;

import android.os.Handler;
import android.os.Message;

class TimeoutCallback implements Handler.Callback {

    final WnsServiceHost host;

    TimeoutCallback(WnsServiceHost host) {
        this.host = host;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
