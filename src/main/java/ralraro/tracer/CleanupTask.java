/*
 * Runnable run on FileTracer's handler thread that removes day directories older than the
 * configured retention.
 */
package ralraro.tracer;

class CleanupTask implements Runnable {
    final FileTracer tracer;

    CleanupTask(FileTracer tracer) {
        this.tracer = tracer;
    }

    @Override
    public void run() {
        tracer.getConfig().deleteExpiredFiles();
    }
}
