/*
 * Drives one stage of a LoadJob from raw input to a decoded Image by resolving data into Sources
 * until a Decoder accepts the loaded result. start queues the runner on the IO executor, where run
 * initializes the stage and opens and loads sources. Once a decoder is found, the runner requeues
 * itself on the CPU executor, where the same run method decodes. Asynchronous sources come back
 * through LoadJobRunnerHandler, which stores asyncData or asyncFailure and requeues the runner on
 * the IO executor. All opened sources sit on a stack and are closed before notifyComplete or
 * notifyFail report to the job, which they do only while cancelled is unset.
 */
package corona.graffito.load;

import android.os.SystemClock;

import corona.graffito.GLog;
import corona.graffito.Graffito;
import corona.graffito.image.DecodeException;
import corona.graffito.image.Decoder;
import corona.graffito.image.Image;
import corona.graffito.image.Sampler;
import corona.graffito.source.DataFrom;
import corona.graffito.source.Resolver;
import corona.graffito.source.Source;
import corona.graffito.util.Numbers;
import corona.graffito.util.Objects;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.RejectedExecutionException;

class LoadJobRunner implements Comparable<LoadJobRunner>, Runnable {

    /**
     * One shared instance used as the failure when the job refuses the stage at init, so its stack
     * trace is from class initialization, not from the refusal.
     */
    private static final RejectedExecutionException REJECT_FAIL = new RejectedExecutionException();
    private static final GLog LOGGER = LoadJob.LOGGER;

    public void start(LoadJob<?> job, LoadStage stage) {
        // Closes sources left from a previous use and resets per-run state, so a reused runner
        // starts empty.
        clear();

        this.job = job;
        this.stage = stage;
        this.startTime = SystemClock.uptimeMillis();
        firstRun = true;
        LoadExecutor.io().execute(this);
    }

    public void cancel() {
        cancelled = true;
        // Only the most recently opened source, the one loading now, is cancelled. Earlier ones on
        // the stack are closed later by closeDataSource.
        Source source = sourceStack.peek();
        if (source != null) {
            source.cancel();
        }
    }

    public void initialize(Object data, Class<?> dType, int dWidth, int dHeight, Sampler dSampler) {
        this.data = data;
        this.dWidth = dWidth;
        this.dHeight = dHeight;
        this.dSampler = dSampler;
        this.dType = dType;
    }

    public void clear() {
        closeDataSource();

        job = null;
        stage = null;
        data = null;
        dWidth = 0;
        dHeight = 0;
        dSampler = null;
        from = null;
        sourceStack.clear();
        decoder = null;

        init = false;
        cancelled = false;
    }

    @Override
    public void run() {
        if (firstRun) {
            firstRun = false;
            // Real start-time.
            startTime = SystemClock.uptimeMillis();
        }

        if (cancelled) {
            // With cancelled set, notifyFail only closes the sources and tells the job nothing.
            notifyFail(null);
            return;
        }

        if (!init) {
            // Set before calling onStageInit so that requeued passes, such as async results and
            // the decode pass, skip initialization.
            init = true;
            if (!job.onStageInit(stage, this)) {
                notifyFail(REJECT_FAIL);
                return;
            }
        }

        // Read and cleared before use so a value delivered by the handler is consumed once.
        Object asyncData = this.asyncData;
        this.asyncData = null;
        if (asyncData != null) {
            performDecode(asyncData);
            return;
        }

        Throwable asyncFailure = this.asyncFailure;
        this.asyncFailure = null;
        if (asyncFailure != null) {
            notifyFail(asyncFailure);
            return;
        }

        // Only performDecode sets a decoder, and it then requeues this runner on the CPU executor,
        // so this branch is the decode pass.
        if (decoder != null) {
            try {
                long decodeStart = SystemClock.uptimeMillis();
                Image image = decoder.decode(data, dWidth, dHeight, dSampler, job.options.getQuality(), job.options.getHACPolicy(), job.extras);
                if (image == null) {
                    throw new DecodeException("Decoder returns nothing: " + decoder);
                }
                if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                    LOGGER.log(GLog.Level.DEBUG, "#" + job.serial + " Job decode costs " + (SystemClock.uptimeMillis() - decodeStart) + "ms @" + stage + '\n' + job.source);
                }
                notifyComplete(image);
            } catch (DecodeException decodeFail) {
                if (LOGGER.isLoggable(GLog.Level.WARN)) {
                    LOGGER.log(GLog.Level.WARN, "Unable to decode " + job.source, decodeFail);
                }
                notifyFail(decodeFail);
            }
            return;
        }

        performLoad();
    }

    private void performLoad() {
        if (cancelled) {
            notifyFail(null);
            return;
        }

        Resolver resolver = Graffito.get().getResolver(data, job.extras);
        if (resolver == null) {
            notifyFail(new RuntimeException("Cannot find resolver.\n[Object] " + data + "\n[Class] " + data.getClass().getCanonicalName() + "@" + data.hashCode()));
            return;
        }

        Source source = resolver.open(data, job.width, job.height, job.extras);
        if (source == null) {
            notifyFail(new RuntimeException("Resolver cannot open: " + data));
            return;
        }

        DataFrom requestFrom = source.getFrom();
        if (!job.onStageUseSource(stage, requestFrom)) {
            notifyFail(new RuntimeException("Source isn't allowed: " + requestFrom));
            return;
        }

        sourceStack.push(source);

        // Keeps the origin with the lowest ordinal among all sources opened in the chain. For
        // example, if the first source reports ordinal 2 and a nested one ordinal 0, from ends at
        // the ordinal-0 value.
        if (requestFrom != null && (this.from == null || requestFrom.ordinal() < this.from.ordinal())) {
            this.from = requestFrom;
        }

        // Returns with the source still on the stack. The handler requeues this runner with the
        // result, which run then passes to performDecode.
        if (source.isAsynchronous()) {
            Priority priority = job.options.getPriority();
            source.loadAsync(priority, new LoadJobRunnerHandler(this));
            return;
        }

        try {
            Object data = source.load();
            if (data == null) {
                notifyFail(new NullPointerException("Null loaded data from " + source));
                return;
            }
            // A source may report failure by returning a Throwable as its data instead of
            // throwing.
            if (data instanceof Throwable) {
                notifyFail(((Throwable) data));
                return;
            }
            performDecode(data);
        } catch (IOException loadFail) {
            notifyFail(loadFail);
        }
    }

    public void performDecode(Object data) {
        if (cancelled) {
            notifyFail(null);
            return;
        }

        if (data == null) {
            notifyFail(new NullPointerException("loaded data is null."));
            return;
        }

        // Identity check: if loading produced the very object that was just resolved, resolving it
        // again would repeat forever, so the stage fails.
        if (this.data == data) {
            notifyFail(new RuntimeException("Cycling resolve: " + data));
            return;
        }

        this.data = data;
        decoder = Graffito.get().getDecoder(data, dType, job.extras);
        // No decoder accepts this data, so it becomes new input and is resolved again, letting one
        // source's output be opened by another resolver until some decoder matches.
        if (decoder == null) {
            performLoad();
            return;
        }
        if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
            LOGGER.log(GLog.Level.DEBUG, "#" + job.serial + " Job load costs " + (SystemClock.uptimeMillis() - startTime) + "ms @" + stage + '\n' + job.source);
        }

        // The job may return a Throwable to fail, a different object to restart loading from it,
        // or the same data or null to proceed to decoding.
        Object possData = job.onStageLoaded(stage, data, from);
        if (possData != null && possData instanceof Throwable) {
            if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                LOGGER.log(GLog.Level.DEBUG, "#" + job.serial + " Job change its data but failed.", (Throwable) possData);
            }
            notifyFail((Throwable) possData);
            return;
        }
        if (possData != data && possData != null) {
            if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
                LOGGER.log(GLog.Level.DEBUG, "#" + job.serial + " Job change its data: " + possData);
            }
            this.data = possData;
            // Cleared so the replacement data is resolved afresh rather than decoded with the old
            // decoder.
            decoder = null;
            performLoad();
            return;
        }

        // Decoding runs as a separate pass on the CPU executor, and run takes the decoder branch
        // because decoder is now set.
        LoadExecutor.cpu().execute(this);
    }

    @Override
    public String toString() {
        return "LoadJobRunner @" + stage + '\n' + job.source;
    }

    @Override
    public int compareTo(LoadJobRunner another) {
        // Thumbnail-stage runners rank as URGENT whatever the job priority. Otherwise Priority
        // values compare by enum ordinal, and equal priorities fall back to comparing job serials.
        Priority priorityL = job.options.getPriority();
        Priority priorityR = another.job.options.getPriority();
        if (stage == LoadStage.THUMBNAIL) {
            priorityL = Priority.URGENT;
        }
        if (another.stage == LoadStage.THUMBNAIL) {
            priorityR = Priority.URGENT;
        }
        if (priorityL != priorityR) {
            return priorityL.compareTo(priorityR);
        }
        return Numbers.compareLong(this.job.serial, another.job.serial);
    }

    private void notifyComplete(Image<?> image) {
        try {
            // Sources are closed before the job sees the image, and the finally block still
            // reports the image even if closing throws.
            closeDataSource();
        } finally {
            if (!cancelled) {
                job.onStageComplete(stage, image, from);
            } else {
                // Release image due to job cancelled.
                Objects.closeSilently(image);
            }
        }
    }

    private void notifyFail(Throwable e) {
        try {
            closeDataSource();
        } finally {
            if (!cancelled) {
                // A null e comes only from the cancellation checks, and cancelled is reset only by
                // clear, so the job never receives a null failure here.
                job.onStageFail(stage, e);
            }
        }
    }

    private void closeDataSource() {
        // Pops and closes sources newest first, so a nested source is closed before the one it
        // came from.
        while (!sourceStack.isEmpty()) {
            Objects.closeSilently(sourceStack.pop());
        }
    }

    /**
     * Written by LoadJobRunnerHandler just before it requeues this runner; run consumes whichever
     * one is set.
     */
    volatile Object asyncData;
    volatile Throwable asyncFailure;
    volatile boolean cancelled;
    LoadJob<?> job;
    /**
     * Current input: first the object to resolve, then each loaded result in turn, and finally the
     * value passed to the decoder.
     */
    Object data;
    private LoadStage stage;
    private int dWidth;
    private int dHeight;
    private Sampler dSampler;
    private Class<?> dType;
    private volatile long startTime;
    private volatile boolean firstRun;
    /**
     * Every source opened for the current stage, kept open until notifyComplete or notifyFail
     * closes them.
     */
    private final ArrayDeque<Source> sourceStack = new ArrayDeque<>();
    private volatile DataFrom from;
    private volatile Decoder decoder;
    private volatile boolean init;

}
