package corona.graffito.bitmap;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import corona.graffito.Dashboard;
import corona.graffito.cache.CacheDashboard;
import corona.graffito.io.RewindableStream;
import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.memory.Releaser;
import corona.graffito.util.Preconditions;

import java.io.IOException;

/**
 * BitmapEngine implementation by caching bitmaps in memory for reusing. Only support Android 4.4 up.<br/><br/>
 * {@link #decodeStream} : Use cached bitmap to fit inBitmap if possible.<br/>
 * {@link #decodeByteArray} : Same as above.<br/>
 * {@link #create} : Use cached bitmap if possible.
 */
@TargetApi(19)
public class ArtBitmapEngine extends BitmapEngine {
    private static final String TAG = "G.bitmap.ART";
    /**
     * 50% redundancy is permitted.
     */
    private static int maxRedundancy(int bytes) {
        // Caps slack at 50% of the request or 256KB, whichever is smaller. For 100000 bytes the
        // limit is 150000; for 1MB it is 1MB + 256KB rather than 1.5MB.
        return Math.min(Math.round(bytes * 1.5f), bytes + 256 * 1024);
    }
    /**
     * Generic object pool.
     */
    private final ObjectPool<Bitmap> bitmapPool;
    /**
     * The dashboard to show graffito statistics data.
     */
    final CacheDashboard dashboard;

    /**
     * Create an ART bitmap engine.
     * @param maxSize The max byte size of the image cache.
     */
    public ArtBitmapEngine(int maxSize) {
        // The releaser reads the dashboard field when an eviction happens, not when it is built,
        // so assigning the dashboard after the pool is fine as long as nothing is evicted in
        // between.
        bitmapPool = ObjectPools.lru(maxSize, Bitmaps.WEIGHER, new Releaser<Bitmap>() {
            @Override
            public void release(Bitmap bitmap) {
                dashboard.markEvict();
            }
        });
        dashboard = new CacheDashboard();
    }
    /**
     * {@inheritDoc}<br/>
     * This call will automatically acquire a cached bitmap from pool, reconfigure
     * the size of the bitmap and do reset. If there is no proper cached bitmap to fit
     * the new size, a new bitmap instance will be allocated.
     */
    @Override
    public Bitmap create(int newWidth, int newHeight, Bitmap.Config newConfig) {
        Preconditions.checkArguments(newWidth > 0 && newHeight > 0, "Invalid required size: " + newWidth + "x" + newHeight);
        // Only RGB_565 keeps 2 bytes per pixel; every other config, including null, becomes
        // ARGB_8888 at 4 bytes. A 100x50 ARGB request needs 20000 bytes.
        int factor = 1;
        if (newConfig != Bitmap.Config.RGB_565) {
            newConfig = Bitmap.Config.ARGB_8888;
            factor = 4;
        } else {
            factor = 2;
        }
        int required = factor * newWidth * newHeight;
        // The pool may return any bitmap whose weight lies between required and
        // maxRedundancy(required).
        Bitmap instance = bitmapPool.acquire(required, maxRedundancy(required));
        if (instance != null) {
            // A pooled bitmap keeps its old size and pixels, so it is reshaped first and then
            // cleared to transparent.
            instance.reconfigure(newWidth, newHeight, newConfig);
            instance.eraseColor(0);
            dashboard.markHit();
        } else {
            dashboard.markMiss();
            instance = Bitmap.createBitmap(newWidth, newHeight, newConfig);
        }
        return instance;
    }
    /**
     * {@inheritDoc}<br/>
     * The background bitmap (inBitmap) is taken from the cached pool.
     */
    @Override
    public Bitmap decodeStream(RewindableStream stream, Bitmap.Config newConfig, int sampleSize,
            BitmapOptions out) {
        return decodeInternal(stream, null, 0, 0, newConfig, sampleSize, out);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap decodeByteArray(byte[] data, int offset, int length, Bitmap.Config newConfig,
            int sampleSize, BitmapOptions out) {
        return decodeInternal(null, data, offset, length, newConfig, sampleSize, out);
    }
    /**
     * The actual decode entry.
     */
    private Bitmap decodeInternal(RewindableStream stream, byte[] data, int offset, int length,
            Bitmap.Config newConfig, int sampleSize, BitmapOptions out) {
        if (data != null) {
            Preconditions.checkArray(data.length, offset, length);
        } else {
            Preconditions.checkNotNull(stream);
        }
        int constructed;
        try {
            // get the original image size.
            if (out == null) {
                if (stream != null) {
                    out = inspectStream(stream);
                    try {
                        // Inspecting the bounds consumed header bytes, so the stream has to rewind
                        // before the real decode.
                        stream.rewind();
                    } catch (IOException e) {
                        throw new BitmapException("Unable to rewind stream.", e);
                    }
                } else {
                    out = inspectByteArray(data, offset, length);
                }
            }

            if (out.outMimeType == null) {
                throw new BitmapException("Unknown image format.");
            }
            if (out.outWidth < 1 || out.outHeight < 1) {
                throw new BitmapException("Bad dimension of image: " + out.outWidth + "*" + out.outHeight);
            }
            // This is a full-size 4 bytes per pixel estimate. It stays in force for formats
            // outside JPEG, PNG and WEBP, where sampling and config are not accounted for.
            constructed = out.outWidth * out.outHeight * 4;
            // make the sample size is power of two.
            if (sampleSize > 1) {
                // Rounds down to a power of two, so 6 becomes 4. Values of 1 or less become 1.
                sampleSize = Integer.highestOneBit(sampleSize);
            } else {
                sampleSize = 1;
            }
            if (BitmapOptions.isJPEG(out) || BitmapOptions.isPNG(out) || BitmapOptions.isWEBP(out)) {
                // the decode quality is only controlled for JPEG, PNG and WEBP format.
                if (newConfig == Bitmap.Config.RGB_565) {
                    out.inPreferredConfig = newConfig;
                    // This halved figure is replaced on the next line, which always uses 4 bytes
                    // per pixel.
                    constructed = (int) Math.ceil(constructed / 2f);
                }
                // Sampled size rounded up with extra margin. For 1000x600 at sample 4:
                // ceil(250.125)=251 and ceil(150.125)=151, so 251*151*4 = 151604 bytes.
                constructed = (int) (Math.ceil((out.outWidth + 0.5) / sampleSize) * Math.ceil((out.outHeight + 0.5) / sampleSize)) * 4;
            }

            out.inJustDecodeBounds = false;
            out.inSampleSize = sampleSize;
            // get a cached bitmap.
            out.inBitmap = bitmapPool.acquire(constructed, maxRedundancy(constructed));
            if (out.inBitmap != null) {
                dashboard.markHit();
            } else {
                dashboard.markMiss();
            }
            // tell the internal stream：It's almost over, later won't do rewinding. So free
            // memories now if possible.
            if (stream != null) {
                stream.hintNoRewind();
            }
            Bitmap instance = null;
            try {
                try {
                    if (stream != null) {
                        instance = BitmapFactory.decodeStream(stream, null, out);
                    } else {
                        instance = BitmapFactory.decodeByteArray(data, offset, length, out);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    // For streams, the stream's own last error is reported instead of the
                    // decoder's exception.
                    throw new BitmapException("BitmapFactory decode failed.",
                            stream != null ? stream.lastError() : e);
                }
            } finally {
                // the pooled bitmap was not used for the result, so return it to the pool.
                if (out.inBitmap != null && out.inBitmap != instance) {
                    release(out.inBitmap);
                }
            }

            if (instance == null) {
                throw new BitmapException("BitmapFactory decode failed.",
                        stream != null ? stream.lastError() : null);
            } else {
                return instance;
            }
        } catch (BitmapException e) {
            // Lets the checked BitmapException leave a method that does not declare it.
            throw rethrow$(e);
        } finally {
            if (out != null) {
                // The options object is recycled even when the caller supplied it, so callers must
                // not use it after this call.
                out.recycle();
            }
        }
    }
    /**
     * {@inheritDoc}<br/>
     * Bitmap instance may can be cached, for reusing in the future.
     */
    @Override
    public void release(Bitmap bitmap) {
        // only mutable bitmaps which are not recycled are pooled.
        if (bitmap != null && !bitmap.isRecycled() && bitmap.isMutable()) {
            dashboard.markPut();
            bitmapPool.recycle(bitmap);
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStatistics(Dashboard report) {
        dashboard
                .report(report.forName(TAG))
                .set(Dashboard.RAM_USAGE, bitmapPool.size())
                .set(Dashboard.RAM_CAPACITY, bitmapPool.maxSize());
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onTrimMemory(float ratio) {
        bitmapPool.trimTo(ratio);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onShutdown() {
        // clear the cached bitmaps.
        bitmapPool.clear();
    }
    /**
     * Throws a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original checked exception propagates unchanged.
        // The return type only lets callers write "throw".
        throw (T) thrown;
    }
}
