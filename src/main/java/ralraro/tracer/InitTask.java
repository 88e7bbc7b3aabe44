/*
 * Runnable posted once when FileTracer is built, so DebugSwitch.initialize runs on the handler
 * thread.
 */
package ralraro.tracer;

import ralraro.common.DebugSwitch;

class InitTask implements Runnable {
    final FileTracer tracer;

    InitTask(FileTracer tracer) {
        this.tracer = tracer;
    }

    @Override
    public void run() {
        DebugSwitch.initialize();
    }
}
