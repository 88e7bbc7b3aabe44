/*
 * Interface the app uses to drive the network service. init takes a Context and the Client
 * describing the app. transfer replies through a TransferCallback, while reportLog answers through
 * an AsyncResponseCallback. setBackgroundState tells the service whether the app is in the
 * background.
 */
package com.tencent.wns.client.inte;

import android.content.Context;

import com.tencent.wns.data.Client;
import com.tencent.wns.ipc.AsyncResponseCallback;

/**
 * What the app asks of the network service.
 */
public interface WnsService {
    /** Starts the service for this client. */
    void init(Context context, Client client);

    /** A null ip goes back to the normal servers. */
    void setDebugServer(String ip, int port);

    void stopService();

    /** Asks the service to upload the log of the day before time. */
    void reportLog(String title, long time, AsyncResponseCallback callback);

    void setBackgroundState(boolean background);

    /** Sends data under command; the callback gets the reply or the error. */
    void transfer(String command, int timeout, byte[] data, TransferCallback callback);
}
