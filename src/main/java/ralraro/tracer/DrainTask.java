/*
 * Body of FileTracer's worker thread: runs the blocking queue drain loop until the thread is
 * interrupted.
 */
package ralraro.tracer;

class DrainTask implements Runnable {
    final FileTracer tracer;

    DrainTask(FileTracer tracer) {
        this.tracer = tracer;
    }

    @Override
    public void run() {
        tracer.drainQueue();
    }
}
