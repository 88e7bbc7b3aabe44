/*
 * Adapts a TransferCallback to the IPC TransferResponseCallback: handleTransfer drops the request
 * arguments and passes only the TransferResult to onTransferFinished.
 */
package ralraro.host;

import com.tencent.wns.client.inte.TransferCallback;
import com.tencent.wns.ipc.TransferArgs;
import com.tencent.wns.ipc.TransferResponseCallback;
import com.tencent.wns.ipc.TransferResult;

class TransferResultForwarder extends TransferResponseCallback {

    final TransferCallback callback;

    TransferResultForwarder(TransferCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleTransfer(TransferArgs args, TransferResult result) {
        callback.onTransferFinished(result);
    }
}
