/*
 * Bridges an asynchronous Source back to its LoadJobRunner. The first data or failure is stored on
 * the runner, which is then requeued on the IO executor, and progress goes to the job's observer.
 * The job serial captured at construction makes callbacks be dropped once the runner has been
 * cleared or moved to another job.
 */
package corona.graffito.load;

import corona.graffito.source.DataUnit;
import corona.graffito.source.Source;

import java.util.concurrent.atomic.AtomicBoolean;

class LoadJobRunnerHandler implements Source.Handler {

    final LoadJobRunner runner;
    final long serial;

    volatile AtomicBoolean called;

    public LoadJobRunnerHandler(LoadJobRunner runner) {
        this.runner = runner;
        this.serial = runner.job.serial;

        this.called = new AtomicBoolean(false);
    }

    private void backToRun(Object data, Throwable failure) {
        // compareAndSet lets only the first of handleData or handleFailure through, so a source
        // that calls both, or calls one twice, requeues the runner once.
        if (called.compareAndSet(false, true) && runner.job != null && serial == runner.job.serial) {
            runner.asyncData = data;
            runner.asyncFailure = failure;
            LoadExecutor.io().execute(runner);
        }
    }

    @Override
    public void handleData(Object data) {
        backToRun(data, null);
    }

    @Override
    public void handleFailure(Throwable failure) {
        backToRun(null, failure);
    }

    @Override
    public void handleProgress(float progress, float total, DataUnit unit) {
        // Progress is not limited to one call, but it stops once the runner is cancelled or no
        // longer serves this serial.
        if (!runner.cancelled && runner.job != null && serial == runner.job.serial) {
            LoadObserver observer = runner.job.options.getObserver();
            if (observer != null) {
                observer.onLoadProgress(serial, runner.job.source, runner.data, progress, total, unit);
            }
        }
    }

}
