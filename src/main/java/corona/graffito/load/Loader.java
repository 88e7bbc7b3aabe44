/*
 * Runs image loads on the thread of one Looper. Calls from other threads are posted to the handler
 * as messages, and handleMessage sends each one back into the same method on the looper thread.
 * Each live load sits in one of two serial-keyed maps: runningLoads when a LoadJob has been
 * started for it, or pendingLoads while it is paused. Pause, resume and shutdown move loads
 * between these maps and pass on to child loaders. Results come back through onJobEvent, and
 * timeouts arrive as delayed messages. In both cases the target and the observer are notified, and
 * then the load is recycled.
 */
package corona.graffito.load;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LongSparseArray;

import corona.graffito.GLog;
import corona.graffito.image.Image;
import corona.graffito.source.DataFrom;
import corona.graffito.util.Collects;
import corona.graffito.util.Numbers;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class Loader implements Handler.Callback, LoadJob.Listener {

    public static final GLog LOGGER = GLog.get("G.loader");

    private static final int LOAD_EXECUTE = 1;
    private static final int LOAD_CANCEL = 2;
    private static final int LOAD_TIMEOUT = 3;


    private static final int CHILD_ADD = 16;
    private static final int CHILD_REMOVE = 17;
    /**
     * These three codes are stored in state and are also used as message codes in handleMessage,
     * so a posted message carries out the change it names.
     */
    public static final int STATE_PAUSE = 666;
    public static final int STATE_RESUME = 233;
    public static final int STATE_SHUTDOWN = 888;
    private static final int JOB_EVENT = 1024;

    /**
     * Used only as a message code; state is never set to this value.
     */
    private static final int STATE_CREATE = 1234567;

    private final LongSparseArray<Load> pendingLoads; // started and paused
    private final LongSparseArray<Load> runningLoads; // started and running
    /**
     * Holds loads that arrive while executeLoad is already looping on this thread, so a nested
     * enqueue is handled after the current one instead of recursively.
     */
    private final ArrayDeque<Load> sendingLoads;

    /**
     * A scratch list reused by pauseAll, resumeAll and shutdown, and cleared after each use; it is
     * only touched on the looper thread.
     */
    private final List<Load> temp;

    private final Handler handler;

    private final Loader parent;
    private final List<Loader> children;
    private final LoadOptions options;
    private final boolean canShutdown;
    /**
     * True while executeLoad is draining sendingLoads.
     */
    private volatile boolean sending;
    /**
     * Makes sure onCreate runs at most once, even if create is reached both directly and through a
     * posted message.
     */
    private volatile boolean installed;


    private volatile int state;


    /**
     * The shared loader on the main looper, with no parent; canShutdown is false, so calling
     * shutdown on it throws.
     */
    private static final Loader gLoader = new Loader(null, Looper.getMainLooper(), false);


    public LoadBuilder<Drawable> loadDrawable() {
        return load(Drawable.class);
    }

    public LoadBuilder<Bitmap> loadBitmap() {
        return load(Bitmap.class);
    }

    public LoadBuilder<File> loadFile() {
        return load(File.class);
    }

    /**
     * Every builder starts from this loader's default options.
     */
    public <R> LoadBuilder<R> load(Class<R> requestedType) {
        return LoadBuilder.obtain(this, requestedType).apply(options);
    }

    public LoadBuilder<Drawable> from(Object source) {
        return load(Drawable.class).from(source);
    }


    public LoadOptions options() {
        return options;
    }

    public static Loader main() {
        return gLoader;
    }

    public Loader(Loader parent, Looper looper) {
        this(parent, looper, true);
    }

    /**
     * A child registers with its parent, through a message if the parent uses another looper. Then
     * create runs onCreate on this loader's own looper thread.
     */
    private Loader(Loader parent, Looper looper, boolean canShutdown) {
        this.parent = parent;

        this.handler = new Handler(looper, this);

        this.children = new ArrayList<Loader>();
        this.options = new LoadOptions();

        this.pendingLoads = new LongSparseArray<Load>();
        this.runningLoads = new LongSparseArray<Load>();
        this.sendingLoads = new ArrayDeque<Load>();

        this.temp = new ArrayList<Load>();

        this.sending = false;
        this.installed = false;

        this.state = STATE_RESUME;

        this.canShutdown = canShutdown;
        if (parent != null) {
            parent.addChild(this);
        }

        create();
    }

    /**
     * The observer hears onLoadStarted before anything else, so a load that is then refused or
     * dropped reports a start followed by a cancel.
     */
    public <R> void enqueue(Load<R> load) {
        // notify observer
        LoadObserver observer = load.getOptions().getObserver();
        if (observer != null) {
            observer.onLoadStarted(load.getSerial(), load.getSource());
        }

        // request target to start load.
        if (!load.getTarget().startLoad(load)) {
            notifyCancel(load);
            load.recycle();
            return;
        }

        // if the loader can not accept load, then drop the load.
        if (state == STATE_SHUTDOWN) {
            notifyCancel(load);
            load.recycle();
            return;
        }

        // track load
        long timeout = load.getOptions().getTimeout();
        // A timeout of zero or less posts no timeout message; a timeout of 5000 posts LOAD_TIMEOUT
        // to fire 5000 ms later.
        if (timeout > 0) {
            trackLoad(load, timeout);
        }

        // delegate to handler
        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(LOAD_EXECUTE, load).sendToTarget();
        } else {
            executeLoad(load);
        }
    }

    public <R> void cancel(Load<R> load) {
        if (load != null) {
            cancel(load.getSerial());
        }
    }

    /**
     * Message arguments are 32-bit ints, so the serial is split into high and low halves and
     * joined again by Numbers.makeLong in handleMessage. Running loads are searched before paused
     * ones, and a serial found in neither map, for example one that already finished, is ignored.
     */
    public void cancel(long serial) {
        if (state == STATE_SHUTDOWN) {
            return;
        }

        // delegate to handler
        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(LOAD_CANCEL, Numbers.highInt(serial), Numbers.lowInt(serial)).sendToTarget();
        } else {
            Load load = Collects.remove(serial, runningLoads);

            if (load == null) {
                load = Collects.remove(serial, pendingLoads);
            }

            if (load != null) {
                cancelLoad(load);
            }
        }
    }

    protected void onCreate() {
    }

    /**
     * Every running load is moved to pendingLoads and its job is cancelled. Children are then
     * paused too; a child on another looper reposts the call to its own handler.
     */
    public void pauseAll() {
        if (state == STATE_SHUTDOWN) {
            return;
        }

        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(STATE_PAUSE).sendToTarget();
        } else {

            // dispatch to loads
            state = STATE_PAUSE;
            for (Load load : Collects.removeAll(runningLoads, temp)) {
                pauseLoad(load);
            }
            temp.clear();

            // dispatch to children
            for (Loader child : children) {
                child.pauseAll();
            }
        }
    }

    /**
     * Every paused load gets a fresh LoadJob and goes back into runningLoads, and children are
     * resumed the same way.
     */
    public void resumeAll() {
        if (state == STATE_SHUTDOWN) {
            return;
        }

        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(STATE_RESUME).sendToTarget();
        } else {
            // dispatch to loads
            state = STATE_RESUME;
            for (Load load : Collects.removeAll(pendingLoads, temp)) {
                resumeLoad(load);
            }
            temp.clear();

            // dispatch to children
            for (Loader child : children) {
                child.resumeAll();
            }
        }
    }

    private void create() {
        if (state == STATE_SHUTDOWN) {
            return;
        }

        if (Looper.myLooper() != handler.getLooper()) {
            handler.sendEmptyMessage(STATE_CREATE);
        } else if (!installed) {
            installed = true;
            onCreate();
        }
    }

    /**
     * The canShutdown check comes before the state check, so the main loader throws even on a
     * repeated call. Afterwards, enqueue cancels new loads at once and cancel, pauseAll and
     * resumeAll return early.
     */
    public void shutdown() {

        if (!canShutdown) {
            throw new UnsupportedOperationException("Cannot shutdown this loader.");
        }

        if (state == STATE_SHUTDOWN) {
            return;
        }

        if (Looper.myLooper() != handler.getLooper()) {
            handler.sendEmptyMessage(STATE_SHUTDOWN);
        } else {
            state = STATE_SHUTDOWN;

            // cancel loads
            Collects.removeAll(runningLoads, temp);
            Collects.removeAll(pendingLoads, temp);
            for (Load load : temp) {
                cancelLoad(load);
            }
            temp.clear();

            // detach from parent
            if (parent != null) {
                parent.removeChild(this);
            }

            // remove loaders
            children.clear();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;

        switch (msg.what) {
            case LOAD_EXECUTE:
                executeLoad((Load<?>) msg.obj);
                break;
            case LOAD_CANCEL:
                cancel(Numbers.makeLong(msg.arg1, msg.arg2));
                break;
            case LOAD_TIMEOUT:
                expire(((Load<?>) msg.obj).getSerial());
                break;
            case CHILD_ADD:
                addChild((Loader) msg.obj);
                break;
            case CHILD_REMOVE:
                removeChild((Loader) msg.obj);
                break;
            case STATE_CREATE:
                create();
                break;
            case STATE_PAUSE:
                pauseAll();
                break;
            case STATE_RESUME:
                resumeAll();
                break;
            case STATE_SHUTDOWN:
                shutdown();
                break;
            case JOB_EVENT:
                onJobEvent((LoadJob<?>) msg.obj, msg.arg1);
                break;
            default:
                break;
        }

        return handled;
    }

    /**
     * A target callback that enqueues another load on this thread finds sending already true, so
     * that load is queued and later polled by the outer loop.
     */
    private <R> void executeLoad(Load<R> load) {
        boolean realRun = state == STATE_RESUME;

        if (!sending) {
            sending = true;
            do {
                if (realRun) {
                    resumeLoad(load);
                } else {
                    pauseLoad(load);
                }
                load = sendingLoads.poll();
            } while (load != null);
            sending = false;
        } else {
            sendingLoads.offer(load);
        }
    }

    /**
     * The Load's attach result is the value stored under the serial. The target hears
     * dispatchResume before the job starts.
     */
    private <R> void resumeLoad(Load<R> load) {
        // started and running
        LoadJob<R> job = LoadJob.obtain(load, null, this);
        runningLoads.append(load.getSerial(), load.attach(job));
        load.getTarget().dispatchResume(load);

        // get real job to run.
        job.start();
    }

    /**
     * Only a job whose serial matches the load's is cancelled; a job with a different serial is
     * left alone.
     */
    private <R> void pauseLoad(Load<R> load) {
        // started and paused
        pendingLoads.put(load.getSerial(), load);

        // task to cancel
        LoadJob<?> attaching = (LoadJob<?>) load.getAttachment();
        load.attach(null);
        if (attaching != null && attaching.getSerial() == load.getSerial()) {
            attaching.cancel();
        }

        // dispatch to target
        load.getTarget().dispatchPause(load);
    }

    /**
     * Reached when the timeout message fires; if the load has already left both maps, nothing
     * happens.
     */
    private void expire(long serial) {
        Load<?> load = Collects.remove(serial, runningLoads);

        if (load == null) {
            load = Collects.remove(serial, pendingLoads);
        }

        if (load != null) {
            expireLoad(load);
        }
    }

    /**
     * The load itself is the message object, which lets untrackLoad remove exactly this timeout.
     */
    private <R> void trackLoad(Load<R> load, long timeout) {
        Message msg = Message.obtain();
        msg.what = LOAD_TIMEOUT;
        msg.obj = load;
        handler.sendMessageDelayed(msg, timeout);
    }

    /**
     * Handler.removeMessages matches msg.obj by identity, so only this load's timeout message is
     * dropped.
     */
    private <R> void untrackLoad(Load<R> load) {
        handler.removeMessages(LOAD_TIMEOUT, load);
    }

    /**
     * Callers remove the load from its map first. The recycle sits in finally, so the load is
     * recycled even if a cancel callback throws.
     */
    private <R> void cancelLoad(Load<R> load) {
        try {
            untrackLoad(load);

            // task to cancel
            LoadJob<?> attaching = (LoadJob<?>) load.getAttachment();
            if (attaching != null && attaching.getSerial() == load.getSerial()) {
                attaching.cancel();
            }

            notifyCancel(load);
        } finally {
            load.recycle();
        }
    }

    /**
     * The timeout message has already been delivered, so there is nothing to untrack; the target
     * sees a TimeoutException as the failure.
     */
    private <R> void expireLoad(Load<R> load) {
        try {
            // task to cancel
            LoadJob<?> attaching = (LoadJob<?>) load.getAttachment();
            if (attaching != null && attaching.getSerial() == load.getSerial()) {
                attaching.cancel();
            }

            notifyFail(load, new TimeoutException());
        } finally {
            load.recycle();
        }
    }

    /**
     * Runs on this loader's looper, which may differ from the child's; a child that is already
     * listed is not added twice.
     */
    private void addChild(Loader loader) {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(CHILD_ADD, loader).sendToTarget();
        } else {
            if (!children.contains(loader)) {
                children.add(loader);
            }
        }
    }

    private void removeChild(Loader loader) {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(CHILD_REMOVE, loader).sendToTarget();
        } else {
            children.remove(loader);
        }
    }

    @Override
    public void onJobEvent(LoadJob<?> job, int event) {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(JOB_EVENT, event, 0, job).sendToTarget();
            return;
        }

        // get load.
        int index = runningLoads.indexOfKey(job.serial);
        Load load = index < 0 ? null : runningLoads.valueAt(index);

        switch (event) {
            case 1: // thumbnail available
                if (load != null) {
                    Image<Bitmap> thumbnail = job.pollThumbImage();
                    if (thumbnail != null) {
                        load.getTarget().dispatchThumbnail(load, thumbnail);
                    }
                }
                break;
            case 2: // image completed
                try {
                    if (load != null) {
                        // The load leaves runningLoads before any callback, so a cancel for this
                        // serial made from inside a callback finds nothing.
                        runningLoads.removeAt(index);
                        untrackLoad(load);

                        notifyComplete(load, job.pollImage(), job.getFrom());
                    }
                } finally {
                    if (load != null) {
                        load.recycle();
                    }
                    job.recycle();
                }
                break;
            case 4: // job failed
                try {
                    if (load != null) {
                        runningLoads.removeAt(index);
                        untrackLoad(load);

                        notifyFail(load, job.getFailure());
                    }
                } finally {
                    if (load != null) {
                        load.recycle();
                    }
                    job.recycle();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The target is notified before the observer, in the same order as notifyFail and
     * notifyCancel.
     */
    private static <R> void notifyComplete(Load<R> load, Image<R> image, DataFrom from) {

        Target<R> target = load.getTarget();
        target.dispatchComplete(load, image, from);

        LoadObserver observer = load.getOptions().getObserver();
        if (observer != null) {
            observer.onLoadCompleted(load.getSerial(), load.getSource(), image, from);
        }
    }

    private static <R> void notifyFail(Load<R> load, Throwable throwable) {

        Target<R> target = load.getTarget();
        target.dispatchFailure(load, throwable);

        LoadObserver observer = load.getOptions().getObserver();
        if (observer != null) {
            observer.onLoadFailed(load.getSerial(), load.getSource(), throwable);
        }
    }

    private static <R> void notifyCancel(Load<R> load) {

        Target<R> target = load.getTarget();
        target.dispatchCancel(load);

        LoadObserver observer = load.getOptions().getObserver();
        if (observer != null) {
            observer.onLoadCancelled(load.getSerial(), load.getSource());
        }
    }
}
