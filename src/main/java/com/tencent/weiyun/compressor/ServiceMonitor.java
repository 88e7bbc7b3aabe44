/*
 * While the worker is connected, checks every four seconds that CompressService is still running,
 * and disconnects the worker once it is not.
 */
package com.tencent.weiyun.compressor;

import com.tencent.weiyun.compressor.log.CompressLog;

class ServiceMonitor implements Runnable {
	final CompressWorker client;

	ServiceMonitor(CompressWorker client) {
		this.client = client;
	}

	@Override
	public void run() {
		CompressLog.debug("compressor: start service monitor.. connected=" + client.connected);
		while (client.connected) {
			// If the service is gone or the sleep is interrupted, control falls through to
			// disconnect and the loop stops. If connected turns false between checks, the loop
			// ends without calling disconnect.
			if (client.isServiceRunning()) {
				try {
					Thread.sleep(4 * 1000L);
					continue;
				} catch (InterruptedException e) {
					CompressLog.error("compressor: service monitor error", e);
				}
			}
			CompressLog.debug("compressor: service monitor.. running=false");
			client.disconnect();
			break;
		}
		CompressLog.debug("compressor: stop service monitor.. connected=" + client.connected);
	}
}
