// Stand-in for the face-recognition SDK's engine (native model, not to be had): it recognises nothing and hands
// each photo back to the listener, one by one on its own thread, until released.
package com.tencent.ytminicnnsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private Thread worker;

    /** Loads the engine; the stand-in has no model to load. */
    public void a(Context context) {
    }

    public synchronized <T> void a(List<T> photos, final PhotoListener<T> listener) {
        final List<T> queue = new ArrayList<>(photos);
        worker = new Thread("ytminicnn") {
            @Override
            public void run() {
                for (T photo : queue) {
                    if (isInterrupted()) {
                        return;
                    }
                    listener.sendPhoto(photo);
                }
            }
        };
        worker.start();
    }

    /** Releases the engine: photos not yet handed back are dropped. */
    public synchronized void a() {
        if (worker != null) {
            worker.interrupt();
        }
    }
}
