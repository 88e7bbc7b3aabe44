/*
 * Writes formatted log records to rotating files without doing disk I/O on the calling thread.
 * printLog wraps each record in a pooled LogEntry and either offers it to a bounded queue drained
 * by a worker thread or, on listed models and in low memory, posts it to a HandlerThread; both
 * paths format the record and append it to the active one of two buffers. Only the handler thread
 * writes: every flushIntervalMillis, or once the active buffer reaches bufferSize, it swaps the
 * buffers under the instance lock and writes the idle one to FileConfig's current file.
 */
package ralraro.tracer;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import ralraro.buffer.TraceBuffer;
import ralraro.common.DebugSwitch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FileTracer extends BaseTracer implements Handler.Callback {
    private FileConfig config;

    private OutputStreamWriter writer;
    private File file;
    FileChannel channel;

    /**
     * Build.MODEL values that switch enqueue to the handler-thread path; matching is by substring,
     * so any model name containing one of these counts.
     */
    private static final String[] excludedModels = {
            "HM NOTE 1",
            "100C",
            "Coolpad 7320",
            "Coolpad 8297",
            "Coolpad 8675",
            "Coolpad 9976"
    };

    /**
     * Stops flushBuffer from re-entering itself; only the handler thread reads or writes it.
     */
    private volatile boolean flushing = false;
    private volatile boolean slowDevice = false;

    /**
     * Holds at most 100000 entries; offer waits up to two seconds for space and then gives up on
     * the entry.
     */
    private final LinkedBlockingQueue queue = new LinkedBlockingQueue(100000);

    /**
     * Double buffering: callers append to activeBuffer while the handler thread writes idleBuffer,
     * and swapBuffers exchanges the two roles under the instance lock.
     */
    private volatile TraceBuffer bufferA;
    private volatile TraceBuffer bufferB;
    private volatile TraceBuffer activeBuffer;
    private volatile TraceBuffer idleBuffer;

    /**
     * Scratch array sized to bufferSize, handed to TraceBuffer.writeTo during each flush.
     */
    private char[] charBuffer;

    private HandlerThread thread;
    private Handler handler;
    private Thread worker;

    public FileTracer(FileConfig config) {
        this(63, true, LogFormatter.create(), config);
    }

    public FileTracer(int level, boolean enabled,
                      LogFormatter formatter, FileConfig config) {
        super(level, enabled, formatter);

        setConfig(config);

        bufferA = new TraceBuffer();
        bufferB = new TraceBuffer();

        activeBuffer = bufferA;
        idleBuffer = bufferB;

        charBuffer = new char[config.getBufferSize()];

        // retentionCount is passed as the HandlerThread's priority argument.
        thread = new HandlerThread("Tencent_" +
                config.getDirectoryName(), config.getRetentionCount());
        thread.start();

        handler = new Handler(thread.getLooper(), this);

        // The first periodic flush is queued before any other message, and each FLUSH_WHAT that is
        // handled queues the next one.
        scheduleNextFlush();

        detectSlowDevice();

        // Expired day directories are deleted once, 15 seconds after construction, on the handler
        // thread.
        handler.postDelayed(new CleanupTask(this), 15000L);
        handler.post(new InitTask(this));

        // The worker starts last because writing an entry can call requestFlush, which needs the
        // handler created above.
        worker = new Thread(new DrainTask(this), "Tencent_fileTracer-worker");
        worker.start();
    }

    private void detectSlowDevice() {
        String m = Build.MODEL;

        if (m == null) return;

        for (String cm : excludedModels) {
            if (m.contains(cm)) {
                slowDevice = true;

                return;
            }
        }
    }

    final void drainQueue() {
        LogEntry item = null;

        while (true) {
            try {
                // take blocks until an entry arrives; an interrupt while waiting ends the loop.
                item = (LogEntry) queue.take();

                writeEntry(item.level, item.thread, item.timestamp,
                        item.tag, item.message, item.throwable);
            } catch (InterruptedException e) {
                // shutdown() interrupts the worker
                return;
            } catch (Throwable tr) {
                // Any other failure on one entry is printed and the loop goes on with the next.
                tr.printStackTrace();
            } finally {
                // The entry returns to the pool whether or not writing succeeded; clearing item
                // keeps a later pass through finally from recycling it twice.
                if (item != null) {
                    item.recycle();
                    item = null;
                }
            }
        }
    }

    public void requestFlush() {
        // Removing pending flush messages, including the scheduled periodic one, leaves one flush
        // queued; handling it schedules the next periodic flush, so the interval restarts from
        // this flush.
        if (handler.hasMessages(FLUSH_WHAT)) {
            handler.removeMessages(FLUSH_WHAT);
        }

        Message msg = handler.obtainMessage(FLUSH_WHAT);
        handler.sendMessage(msg);
    }

    public void shutdown() {
        closeWriter();

        thread.quit();

        // The interrupt makes the worker's blocking take throw InterruptedException, which ends
        // drainQueue.
        if (worker != null) {
            worker.interrupt();
        }
    }

    @Override
    protected void printLog(int level, Thread thread, long timestamp,
                            String tag, String message, Throwable throwable) {
        // The time spent enqueuing is measured; above 50 ms, for example when offer waited on a
        // full queue, a warning goes to the system log and is also enqueued under the original
        // tag.
        long time1 = System.currentTimeMillis();

        // 日志入队
        enqueue(level, thread, timestamp, tag, message, throwable);

        long time2 = System.currentTimeMillis();
        long cost = time2 - time1;

        if (cost > 50L) {// if a single log took tons of time
            final String wtflog = "wtf-too-much-logs , cost = " + cost + " ms";
            AndroidLogPrinter.INSTANCE.print(LogFormatter.WARN, Thread.currentThread(), timestamp,
                    "FileTracer", wtflog, null);
            enqueue(level, thread, System.currentTimeMillis(), tag, wtflog, null);
        }
    }

    private void enqueue(int level, Thread thread, long timestamp,
                         String tag, String message, Throwable throwable) {
        // obtain returns null when the pool is empty and memory is low, and the record is then
        // dropped.
        LogEntry entry =
                LogEntry.obtain(level, thread, timestamp, tag, message, throwable);

        if (entry != null) {
            try {
                // drain queue: real-time write
                if (slowDevice || DebugSwitch.isLowMemory()) {
                    Message msg = handler.obtainMessage();

                    msg.what = DRAIN_ONE_ITEM_WHAT;
                    msg.obj = entry;
                    handler.sendMessage(msg);

                    return;
                }

                // drain queue: worker-thread write
                queue.offer(entry, 2L, TimeUnit.SECONDS);
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }

    private void writeEntry(int level, Thread thread, long timestamp,
                            String tag, String message, Throwable throwable) {
        try {
            // format returns an empty string when it runs out of memory while building the line.
            String data = getFormatter().format(level, thread, timestamp,
                    tag, message, throwable);
            appendToBuffer(data);
        } catch (OutOfMemoryError ignored) {
        }
    }

    /**
     * Can be called from the worker and the handler thread; append holds the instance lock so it
     * cannot overlap swapBuffers. Reaching bufferSize (4096 by default) triggers an immediate flush.
     */
    protected void appendToBuffer(String data) {
        synchronized (this) {
            activeBuffer.append(data);

            // requestFlush only posts a message, so the active buffer can keep growing past
            // bufferSize until the handler thread swaps it.
            if (activeBuffer.length() >= getConfig().getBufferSize()) {
                requestFlush();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case FLUSH_WHAT: {
                flushBuffer();
                scheduleNextFlush();
            }
            break;
            case DRAIN_ONE_ITEM_WHAT: {
                // Entries posted by enqueue on the slow-device path are formatted and recycled
                // here on the handler thread.
                if (msg.obj instanceof LogEntry) {
                    LogEntry entry = (LogEntry) msg.obj;

                    if (entry != null) {
                        writeEntry(entry.level, entry.thread, entry.timestamp,
                                entry.tag, entry.message, entry.throwable);
                        entry.recycle();
                        entry = null;
                    }
                }
            }
            break;
        }

        return true;
    }

    private void scheduleNextFlush() {
        handler.sendEmptyMessageDelayed(FLUSH_WHAT, getConfig().getFlushIntervalMillis());
    }

    private void flushBuffer() {
        // A call from any thread other than the handler thread returns without swapping or
        // writing.
        if (Thread.currentThread() != thread || flushing) {
            return;
        }

        flushing = true;
        // Swapping first lets other threads keep appending to the new active buffer while the old
        // one is written outside the lock.
        swapBuffers();

        FileLock lock = null;

        try {
            Writer writer = openWriter();

            if (writer != null) {
                if (channel != null) {
                    // channel.lock takes an exclusive lock on the whole file and blocks until
                    // granted, so other processes that also lock the file don't interleave their
                    // writes with this one.
                    lock = channel.lock();
                }

                idleBuffer.writeTo(writer, charBuffer);
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if (lock != null) {
                    lock.release();
                }
            } catch (Exception ignored) {
            }

            // The idle buffer is cleared even when opening or writing failed, so a failed flush
            // discards its records.
            idleBuffer.clear();

            lock = null;
        }

        flushing = false;
    }

    private Writer openWriter() {
        // The target can move to a new day or a new index when the current file is over the size
        // limit, so it is looked up on every flush.
        File newFile = getConfig().getCurrentLogFile();
        boolean forceNew = false;

        // If the open file was deleted or made unwritable, a fresh stream is opened even when the
        // path is unchanged.
        if (file != null && (!file.exists() || !file.canWrite())) {
            forceNew = true;
        }

        if (writer == null || forceNew ||
                (newFile != null && !newFile.equals(file))) {

            file = newFile;
            closeWriter();

            try {
                // Append mode adds records after whatever the chosen file already holds.
                FileOutputStream stream = new FileOutputStream(file, true);

                channel = stream.getChannel();
                writer = new OutputStreamWriter(stream);
            } catch (IOException ignored) {
                return null;
            }
        }

        return writer;
    }

    private void closeWriter() {
        try {
            if (writer != null) {
                // Closing the writer also closes the underlying FileOutputStream and its channel,
                // so the channel reference is dropped first.
                channel = null;

                writer.flush();
                writer.close();
                writer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the same lock as appendToBuffer, so no append lands in a buffer while its role is
     * being changed.
     */
    private void swapBuffers() {
        synchronized (this) {
            if (activeBuffer == bufferA) {
                activeBuffer = bufferB;
                idleBuffer = bufferA;
            } else {
                activeBuffer = bufferA;
                idleBuffer = bufferB;

            }
        }
    }

    public FileConfig getConfig() {
        return config;
    }

    public void setConfig(FileConfig config) {
        this.config = config;
    }

    /**
     * FLUSH_WHAT carries no payload; DRAIN_ONE_ITEM_WHAT carries a LogEntry in obj.
     */
    static final int FLUSH_WHAT = 1024;
    static final int DRAIN_ONE_ITEM_WHAT = 1;
}
