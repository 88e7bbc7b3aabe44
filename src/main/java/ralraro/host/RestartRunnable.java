/*
 * Posted after the service disconnects. It fails every request already delivered to the service
 * with code 528 and pauses 500 ms. It then rebinds unless three disconnects have happened since a
 * request was last sent.
 */
package ralraro.host;

import ralraro.log.AppLogger;

class RestartRunnable implements Runnable {

    final WnsServiceHost host;

    RestartRunnable(WnsServiceHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.completeTimedOutRequests(528);

        try {
            Thread.sleep(500);
        }
        catch (InterruptedException e) {
        }

        // 断开次数达到3次后不再进行重连
        if (host.disconnectCount < 3) {
            try {
                host.bindService(Reason.Restart);
            }
            catch (Exception e) {
                AppLogger.error("WnsClient", "startService(Reason.Restart) exception  :" + e.getMessage());
            }
        }
    }
}
