/*
 * Starts a HandlerThread in the constructor and binds a Handler and a Messenger to its looper, so
 * both are ready as soon as the object exists.
 */
package ralraro.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Messenger;

/**
 * A started looper thread whose messages go to callback; the Messenger lets another process post
 * to it.
 */
public class WorkerThread {
    private final Handler handler;
    private final Messenger messenger;

    public WorkerThread(String name, boolean daemon, int priority, Handler.Callback callback) {
        HandlerThread thread = new HandlerThread(name, priority);
        // setDaemon has to come before start, which would make it throw; getLooper then waits
        // until the started thread's looper is ready.
        thread.setDaemon(daemon);
        thread.start();
        handler = new Handler(thread.getLooper(), callback);
        messenger = new Messenger(handler);
    }

    public Handler getHandler() {
        return handler;
    }

    public Messenger getMessenger() {
        return messenger;
    }
}
