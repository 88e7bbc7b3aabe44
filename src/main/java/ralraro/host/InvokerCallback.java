/*
 * Handler callback for the invoker thread; returning false leaves every message to the handler's
 * normal dispatch.
 */
package ralraro.host;

import android.os.Handler;
import android.os.Message;

class InvokerCallback implements Handler.Callback {

    final WnsServiceHost host;

    InvokerCallback(WnsServiceHost host) {
        this.host = host;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
