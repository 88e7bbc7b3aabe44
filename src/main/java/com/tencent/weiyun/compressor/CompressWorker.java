/*
 * Client side of the compress service. send tags a Message with this handler as replyTo, then
 * either posts it to the service Messenger when connected or binds the service with the message in
 * the intent. ClientConnection sets serverMessenger and connected when the bind completes, and
 * ServiceMonitor clears them if the service stops running. connected and stopping are volatile
 * because the monitor reads them from its own thread.
 */
package com.tencent.weiyun.compressor;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.weiyun.compressor.log.CompressLog;

import java.util.List;

public class CompressWorker extends Handler {
    private final Context context;
    private final Messenger replyMessenger;
    private final ServiceConnection connection;

    Messenger serverMessenger;
    volatile boolean connected = false;
    volatile boolean stopping = false;

    public CompressWorker(Looper looper, Context context) {
        super(looper);
        this.context = context;
        replyMessenger = new Messenger(this);
        connection = new ClientConnection(this);
    }

    /**
     * Returns true when the message is posted or the bind starts. Until connected, each call binds
     * again with its own message.
     */
    public boolean send(Message message) {
        CompressLog.debug("CompressClient", "start: isConnected=" + connected + ", isStopping=" + stopping);
        boolean result = true;

        if (message != null) {
            // Replies from the service arrive at this handler.
            message.replyTo = replyMessenger;
        }

        if (connected && !stopping) {
            result = submitMessage(message);
        } else {
            Intent intent = new Intent(context, CompressService.class);
            intent.putExtra("key_compress_request", message);
            // The message travels as an intent extra and CompressService.onBind forwards it.
            // Returns false when the service cannot be bound.
            result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

        return result;
    }

    /**
     * Has no effect unless connected. Once stopping is set, send binds again instead of reusing
     * the old messenger.
     */
    public void stopService() {
        CompressLog.debug("CompressClient", "stop: isConnected=" + connected + ", isStopping=" + stopping);
        if (connected) {
            stopping = true;
            context.unbindService(connection);
        }
    }

    /**
     * Returns false when the message or serverMessenger is null, or when the send throws
     * RemoteException.
     */
    public boolean submitMessage(Message message) {
        boolean result = false;
        CompressLog.debug("CompressClient", "submitMessage: isConnected=" + connected + ", isStopping=" + stopping);
        if (message != null && serverMessenger != null) {
            try {
                serverMessenger.send(message);
                result = true;
            } catch (RemoteException e) {
                CompressLog.error("CompressClient", e);
            }
        }
        return result;
    }

    /**
     * Reply messages 1811 to 1813 end here and are ignored unless a subclass overrides this
     * method.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Clears the connection only while connected and not stopping, then returns false; in every
     * other case it changes nothing and returns true.
     */
    protected boolean disconnect() {
        boolean result = false;
        if (connected && !stopping) {
            connected = false;
            serverMessenger = null;
        } else {
            result = true;
        }
        return result;
    }

    final void startMonitor() {
        new Thread(new ServiceMonitor(this)).start();
    }

    /**
     * Matches the service by its fully qualified class name; Integer.MAX_VALUE asks for every
     * running service.
     */
    final boolean isServiceRunning() {
        boolean result = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> sis = am.getRunningServices(Integer.MAX_VALUE);
        if (sis != null && !sis.isEmpty()) {
            for (ActivityManager.RunningServiceInfo cur : sis) {
                if (TextUtils.equals(cur.service.getClassName(), "com.tencent.weiyun.compressor.CompressService")) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
