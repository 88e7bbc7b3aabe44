/*
 * Observer that the host registers in initWithClient. Only onExtraParamsUpdated does any work;
 * every other event overload has an empty body.
 */
package ralraro.host;

import android.os.Message;

import com.tencent.wns.client.support.OptionStore;

import java.util.Map;

class ConfigListener extends ServiceEventListener {

    final WnsServiceHost host;

    ConfigListener(WnsServiceHost host) {
        this.host = host;
    }

    @Override
    public void onEvent(int resCode, String eventName) {

    }

    @Override
    public void onEvent() {

    }

    @Override
    public void onEvent(Message msg) {

    }

    @Override
    public void onEvent(int resCode, long response) {

    }

    @Override
    public void onEvent(int resCode, String message, String eventName) {

    }

    @Override
    public void onEvent(long sid) {

    }

    @Override
    public void onEvent(long uin, int type) {

    }

    @Override
    public void onEvent(long uin, int type, String mac) {

    }

    @Override
    public void onEvent(int repeaterCount, int bandwidth) {

    }

    @Override
    public void onEvent(int reqType) {

    }

    @Override
    public void onEvent(String value, int flag) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onExtraParamsUpdated(Map args) {
        // The map is loaded into the host's extraParams, and the bind wait bounds are copied into
        // OptionStore, where waitForService reads them at the start of each slow wait. If a key is
        // missing, the bounds fall back to 20000 and 120000 ms.
        host.extraParams.load(args);
        OptionStore.putLong("BindWaitTimeMin",
                host.extraParams.getLong("BindWaitTimeMin", 20 * 1000));
        OptionStore.putLong("BindWaitTimeMax",
                host.extraParams.getLong("BindWaitTimeMax", 120 * 1000));
        // Commits both bounds together, after both have been put.
        OptionStore.commit();
    }
}
