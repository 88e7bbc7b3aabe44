/*
 * Runs queued loads at IDLE priority, a limited number at a time, on one looper's thread. When
 * collect, start or stop is called from another thread, it posts a message, and handleMessage
 * replays the call on the looper. start() fills free slots up to maxRunning, giving each load a
 * pooled PreloadTarget keyed by its identity. Each finished or failed load calls onPreloaded,
 * which frees its slot, recycles the target and calls start() again to pull the next load. stop()
 * empties the queue and cancels the running targets.
 */
package corona.graffito.visual;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LongSparseArray;

import corona.graffito.Graffito;
import corona.graffito.load.LoadBuilder;
import corona.graffito.load.Priority;
import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.util.Collects;
import corona.graffito.util.Objects;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class Preloader implements Handler.Callback {

    private static final int ACTION_COLLECT = 110;

    private static final int ACTION_COLLECT_ALL = 119;

    private static final int ACTION_START = 233;

    private static final int ACTION_STOP = 666;

    /**
     * Thread-safe pool of lists that carry batches across threads; a list is cleared and returned
     * after it has been drained.
     */
    static final ObjectPool<List<LoadBuilder<?>>> LIST_POOL = ObjectPools.threadSafe(12);

    private final Handler handler;

    private final ArrayDeque<LoadBuilder<?>> pendingLoads;

    private final LongSparseArray<PreloadTarget> runningLoads;

    /**
     * Scratch list reused by stop() to hold the targets being cancelled.
     */
    private final List<PreloadTarget> temp;

    private final ObjectPool<PreloadTarget> targetPool;

    private volatile int maxRunning;

    private volatile boolean running;

    public Preloader() {
        this(Graffito.get().getLooper());
    }

    public Preloader(Looper looper) {
        pendingLoads = new ArrayDeque<>();
        runningLoads = new LongSparseArray<>();
        temp = new ArrayList<>();

        handler = new Handler(looper, this);

        targetPool = ObjectPools.simple(64);

        running = false;
        // By default only one load runs at a time.
        maxRunning = 1;
    }

    /**
     * Not validated; takes effect on the next start(), and a value of 0 or less stops start() from
     * launching anything.
     */
    public Preloader setMaxRun(int maxRunning) {
        this.maxRunning = maxRunning;

        return this;
    }

    public Preloader collect(LoadBuilder<?> load) {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.obtainMessage(ACTION_COLLECT, load).sendToTarget();
        } else {
            // A single load is appended at the tail while start() pops from the head, so single
            // loads run in arrival order.
            pendingLoads.offer(load.priority(Priority.IDLE));
        }

        return this;
    }

    public Preloader collect(List<LoadBuilder<?>> loads) {
        if (Looper.myLooper() != handler.getLooper()) {
            // The entries are copied into a pooled list, so the caller's list is left as it is on
            // this path.
            List<LoadBuilder<?>> temp = LIST_POOL.acquire();

            if (temp == null) {
                temp = new ArrayList<>();
            }

            temp.addAll(loads);

            handler.obtainMessage(ACTION_COLLECT_ALL, temp).sendToTarget();
        } else {
            for (LoadBuilder<?> load : loads) {
                // push adds at the head, so a batch runs before earlier entries and in reverse
                // order: with a queue of [a], collecting [b, c] gives [c, b, a].
                pendingLoads.push(load.priority(Priority.IDLE));
            }

            // On this path the given list is emptied and put into LIST_POOL, whether it came from
            // a message or straight from the caller.
            loads.clear();
            LIST_POOL.recycle(loads);
        }

        return this;
    }

    public Preloader start() {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.sendEmptyMessage(ACTION_START);
        } else {
            running = true;

            while (runningLoads.size() < maxRunning && !pendingLoads.isEmpty()) {
                LoadBuilder<?> load = pendingLoads.pop();

                if (load == null) {
                    continue;
                }

                PreloadTarget target = targetPool.acquire();

                if (target == null) {
                    target = new PreloadTarget();
                }

                // Each use resets owner and size, so a recycled target carries no stale state.
                target.init(this, -1, -1);

                // Keyed by identity so that onPreloaded can match exactly this instance.
                runningLoads.put(Objects.identity64(target), target);
                load.into(target);
            }
        }

        return this;
    }

    public Preloader stop() {
        if (Looper.myLooper() != handler.getLooper()) {
            handler.sendEmptyMessage(ACTION_STOP);
        } else {
            this.running = false;

            pendingLoads.clear();

            // Running targets are gathered into temp and cancelled, and temp is cleared so it can
            // be reused.
            Collects.removeAll(runningLoads, temp);

            for (PreloadTarget target : temp) {
                target.cancelLoading();
            }

            temp.clear();
        }

        return this;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ACTION_COLLECT:
                collect((LoadBuilder<?>) msg.obj);
                break;
            case ACTION_COLLECT_ALL:
                collect((List<LoadBuilder<?>>) msg.obj);
                break;
            case ACTION_START:
                start();
                break;
            case ACTION_STOP:
                stop();
                break;
            default:
                break;
        }

        return true;
    }

    public void onPreloaded(PreloadTarget target) {
        // Only a target that is still registered is recycled and followed by start(); after stop()
        // has run, a late callback finds no entry and does nothing.
        if (Collects.remove(Objects.identity64(target), runningLoads) == target) {
            targetPool.recycle(target);
            start();
        }
    }
}
