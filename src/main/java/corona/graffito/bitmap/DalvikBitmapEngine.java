package corona.graffito.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import corona.graffito.Config;
import corona.graffito.Dashboard;
import corona.graffito.GLog;
import corona.graffito.Graffito;
import corona.graffito.io.RewindableStream;
import corona.graffito.memory.ByteChunk;
import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.util.JPEGUtil;
import corona.graffito.util.Objects;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Dalvik level bitmap engine Implementation by tracking bitmap instance to prevent OOM exception in Dalvik Runtime.<br/>
 * You should invoke the {@link #release(android.graphics.Bitmap)} to clean the Dalvik heap.
 */
public class DalvikBitmapEngine extends BitmapEngine {
    /**
     * Logger tag of the implementation.
     */
    private static final String TAG = "G.bitmap.dalvik";
    /**
     * Byte buffer pool.
     */
    private final ObjectPool<ByteBuffer> createPool;
    /**
     * The bitmap tracker instance.
     */
    private final BitmapTracker tracker;
    /**
     * Constructor.
     * @param maxSize The max managed size (byte count) of bitmap.
     */
    public DalvikBitmapEngine(int maxSize) {
        this.createPool = ObjectPools.threadSafe(6);
        this.tracker = new BitmapTracker(maxSize);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap create(int width, int height, Bitmap.Config config) throws BitmapException {
        Bitmap bm;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 && BitmapNative.isAvailable()) {
            // Builds an encoded image of the requested size and decodes it, so the result goes
            // through the same purgeable, locked and tracked path as any decode.
            ByteBuffer b = JPEGUtil.create(createPool.acquire(), width, height);
            try {
                // A null out makes doDecode obtain its own options object.
                bm = doDecode(null, b.array(), b.arrayOffset(), b.remaining(), config, 1, null);
                if (bm != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                        bm.setHasAlpha(true);
                    }
                    bm.eraseColor(0);
                } else {
                    throw new BitmapException("Unable to create bitmap.");
                }
            } finally {
                createPool.recycle(b);
            }
        } else {
            bm = Bitmap.createBitmap(width, height, config);
        }

        return bm;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap decodeStream(RewindableStream stream, Bitmap.Config newCfg, int in, BitmapOptions out) {
        return doDecode(stream, null, 0, 0, newCfg, in, out);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap decodeByteArray(byte[] data, int offset, int length, Bitmap.Config newCfg, int in, BitmapOptions out) {
        return doDecode(null, data, offset, length, newCfg, in, out);
    }
    /**
     * The actual decoding entry.
     */
    private Bitmap doDecode(RewindableStream stream, byte[] data, int offset, int length,
            Bitmap.Config newCfg, int in, BitmapOptions out) {
        Bitmap instance;
        ByteChunk memBuf = null;
        try {
            if (BitmapNative.isAvailable() && stream != null) {
                // when the stream is small enough, read it into memory and decode it as a
                // purgeable bitmap from the byte array.
                int purgeableMaxSize = Graffito.get().getIdealConfig(Config.BITMAP_PURGEABLE_MAX);
                try {
                    // available() is taken as the stream's full remaining size. Once the stream is
                    // read into memory, nulling it sends the decode down the purgeable byte-array
                    // path.
                    if ((length = stream.available()) <= purgeableMaxSize) {
                        stream.hintNoRewind();
                        memBuf = ByteChunk.read(stream, length);
                        data = memBuf.array(); // use the !!!!!!ACTUAL BYTES ARRAY!!!!!!
                        offset = memBuf.offset();
                        length = memBuf.size();
                        stream = null;
                    }
                } catch (IOException e) {
                    throw new BitmapException("I/O errors during reading stream: " + e.getMessage(), e);
                }
            }

            // Purgeable decoding applies only to byte-array input, including streams that were
            // buffered into memory above.
            boolean purgeable = BitmapNative.isAvailable() && stream == null;

            if (out == null) {
                out = BitmapOptions.obtain();
            }
            // actual bitmap decode workspace.
            out.inJustDecodeBounds = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                out.inMutable = true;
            }

            out.inSampleSize = in;
            out.inPreferredConfig = newCfg;

            // whether the bitmap can be moved to a native zone.
            if (purgeable) {
                out.inPurgeable = true;
            }

            // hint the stream that it will be not rewind again.
            if (stream != null) {
                stream.hintNoRewind();
            }

            if (stream != null) {
                instance = BitmapFactory.decodeStream(stream, null, out);
            } else {
                instance = BitmapFactory.decodeByteArray(data, offset, length, out);
            }

            // decoding failed.
            if (instance == null) {
                throw new BitmapException("BitmapFactory returns null.", stream != null ? stream.lastError() : null);
            }

            // lock the pixels of purgeable bitmap for native rendering.
            if (purgeable) {
                // Pixels stay locked until release() unlocks them. If locking fails, the bitmap is
                // neither tracked nor returned.
                int err = BitmapNative.lockPixels(instance);
                if (err != 0) {
                    throw new BitmapException("Unable to lock pixels of bitmap: error=" + err);
                }
            }

            // Flag 1 marks a purgeable, locked bitmap, so release() knows to unlock it. Tracking
            // can throw OutOfMemoryError when the limit would be exceeded.
            instance = tracker.track(instance, Bitmaps.sizeOf(instance), purgeable ? 1 : 0);
        } catch (BitmapException e) {
            throw rethrow$(e);
        } finally {
            if (out != null) {
                // Runs after the decode, so the memBuf array is no longer being read when it is
                // closed.
                out.recycle();
            }
            Objects.closeSilently(memBuf);
        }
        return instance;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void release(Bitmap bitmap) {
        // Only acts when native support is available. Otherwise bitmaps stay tracked until they
        // are collected and purged through the reference queue.
        if (bitmap != null && !bitmap.isRecycled() && bitmap.isMutable() && BitmapNative.isAvailable()) {
            int flags = tracker.untrack(bitmap);
            if (flags != 0) {
                // purgeable bitmaps were locked on decoding, unlock them.
                BitmapNative.unlockPixels(bitmap);
            }
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStatistics(Dashboard report) {
        report.forName(TAG)
                .set(Dashboard.RAM_USAGE, (int) tracker.getSize())
                .set(Dashboard.RAM_CAPACITY, (int) tracker.getMaxSize());
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onTrimMemory(float ratio) {
        if (LOGGER.isLoggable(GLog.Level.DEBUG)) {
            LOGGER.log(GLog.Level.DEBUG, "Dalvik BitmapEngine starts a GC routine.");
        }
        // Finalization runs before gc so that objects freed by finalizers are collected in the
        // same pass.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }
    /**
     * Throws a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
