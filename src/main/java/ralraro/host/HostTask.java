/*
 * Wraps one service call as a Runnable for the host; run catches any Exception from execute, logs
 * it under the tag WnsClient with the subclass's simple name, and lets Errors through.
 */
package ralraro.host;

import android.os.RemoteException;

import ralraro.log.AppLogger;

/**
 * A call to the service made on the host's invoker thread; a failing call is logged.
 */
abstract class HostTask implements Runnable {

    final WnsServiceHost host;

    HostTask(WnsServiceHost host) {
        this.host = host;
    }

    public abstract void execute() throws RemoteException;

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            AppLogger.error("WnsClient", getClass().getSimpleName() + " failed", e);
        }
    }
}
