/*
 * Connects Android's service binding to a CompressWorker. On connect it stores a Messenger for the
 * service binder, marks the worker connected and starts its service monitor. On disconnect it
 * either resets the worker or hands off to the worker's disconnect logic. All the state it changes
 * lives on the shared worker.
 */
package com.tencent.weiyun.compressor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.tencent.weiyun.compressor.log.CompressLog;

class ClientConnection implements ServiceConnection {
	final CompressWorker client;

	ClientConnection(CompressWorker client) {
		this.client = client;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		CompressLog.debug("CompressClient",
				"onServiceConnected: isConnected=" + client.connected + ", isStopping=" + client.stopping);
		// send and submitMessage post through this messenger once connected is true, so it is
		// assigned before the flag is set.
		client.serverMessenger = new Messenger(service);
		client.connected = true;
		client.stopping = false;
		// Started only after connected is true, because ServiceMonitor's loop exits at once while
		// connected is false.
		client.startMonitor();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		CompressLog.debug("CompressClient",
				"onServiceDisconnected: isConnected=" + client.connected + ", isStopping=" + client.stopping);
		// A disconnect after stopService() fully resets state. Otherwise disconnect() clears it only when
		// connected and not stopping.
		if (client.connected && client.stopping) {
			client.connected = false;
			client.stopping = false;
			client.serverMessenger = null;
		} else {
			client.disconnect();
		}
	}
}
