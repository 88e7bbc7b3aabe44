/*
 * Runs on the invoker thread for each sent request. It skips a request that is already finished
 * and otherwise blocks in waitForService. It then hands the request to the service with the
 * request itself as callback, or fails it through run when no service is available.
 */
package ralraro.host;

import android.os.RemoteException;

import com.tencent.wns.ipc.IWnsService;

class RequestTimeoutTask extends HostTask {

    final PendingRequest request;

    RequestTimeoutTask(PendingRequest request) {
        super(request.host);
        this.request = request;
    }

    @Override
    public void execute() throws RemoteException {

        if (request.isCancelled()) {
            return;
        }

        IWnsService remoteService = request.host.waitForService();
        if (remoteService != null) {
            request.setTimedOut(false);
            remoteService.sendRequest(request.requestType, request.getRequest().getBundle(), request);
            request.setTimedOut(true);
        } else {

            // 停止后面的超时检查操作
            request.host.timeoutThread.getHandler().removeCallbacks(this, this);

            request.run();
        }

    }
}
