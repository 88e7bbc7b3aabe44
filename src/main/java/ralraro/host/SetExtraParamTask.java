/*
 * Pushes one key/value setting to the remote service from the invoker thread, waiting for the
 * connection first. If no service becomes available, the setting is dropped.
 */
package ralraro.host;

import android.os.RemoteException;

import com.tencent.wns.ipc.IWnsService;

class SetExtraParamTask extends HostTask {

    final WnsServiceHost host;

    final String key;

    final String value;

    SetExtraParamTask(WnsServiceHost host, String key, String value) {
        super(host);
        this.host = host;
        this.key = key;
        this.value = value;
    }

    @Override
    public void execute() throws RemoteException {
        IWnsService remoteService = host.waitForService();
        if (remoteService != null) {
            remoteService.setConfig(key, value);
        }
    }
}
