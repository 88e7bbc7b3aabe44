/*
 * Process-wide WnsService built on WnsServiceHost: each request is packed into one of the IPC
 * argument classes and sent through the host's request methods. getInstance creates the single
 * instance lazily under the class lock, and init hands the client to the host before starting the
 * service.
 */
package ralraro.host;

import android.content.Context;

import com.tencent.wns.client.inte.TransferCallback;
import com.tencent.wns.client.inte.WnsService;
import com.tencent.wns.data.Client;
import com.tencent.wns.ipc.AsyncResponseCallback;
import com.tencent.wns.ipc.ReportLogArgs;
import com.tencent.wns.ipc.TransferArgs;

/**
 * The app's network service: one host per process.
 */
public final class WnsServiceImpl extends WnsServiceHost implements WnsService {

    private static WnsServiceImpl instance;

    WnsServiceImpl() {
    }

    public static synchronized WnsService getInstance() {
        if (instance == null) {
            instance = new WnsServiceImpl();
        }
        return instance;
    }

    /** The SDK works with the running application, whatever context is given. */
    @Override
    public void init(Context context, Client client) {
        initWithClient(client);
        startService();
    }

    /**
     * Once connected, the service is told at once; otherwise it learns the server when it
     * connects.
     */
    @Override
    public void setDebugServer(String ip, int port) {
        // A null ip clears the debug server; otherwise ip and port are joined, so ip "host" with
        // port 8080 gives "host:8080".
        String server = ip == null ? null : ip + ":" + port;
        setDebugServer(server);
        // Recording the server in the host first covers a later connection; the extra param is
        // sent only while connected.
        if (isConnected()) {
            setExtraParam("wns.debug.ip", server);
        }
    }

    @Override
    public void stopService() {
        stopServiceWithReason(Reason.UserCall);
    }

    /** With no start time, the service takes the day before the end time. */
    @Override
    public void reportLog(String title, long time, AsyncResponseCallback callback) {
        ReportLogArgs args = new ReportLogArgs();
        args.getBundle().putString("title", title);
        args.setEndTime(time);
        sendRequestWithListener(args, callback);
    }

    @Override
    public void transfer(String command, int timeout, byte[] data, TransferCallback callback) {
        TransferArgs args = new TransferArgs();
        args.setCommand(command);
        args.setTimeout(timeout);
        args.setBusiData(data);
        // The forwarder turns the IPC reply into the caller's onTransferFinished call.
        sendIpcRequest(args, new TransferResultForwarder(callback));
    }
}
