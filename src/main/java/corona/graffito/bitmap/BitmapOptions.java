package corona.graffito.bitmap;

import android.graphics.BitmapFactory;
import android.os.Build;

import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;
import corona.graffito.util.Collects;

/**
 * {@link BitmapFactory.Options} with a self-defined decoding byte array,
 * instead of the static original one owned by BitmapFactory.
 */
public class BitmapOptions extends BitmapFactory.Options {
    /**
     * Options pool.
     */
    static final ObjectPool<BitmapOptions> POOL = ObjectPools.threadSafe(12);
    /**
     * Whether the image is a JPEG.
     */
    public static boolean isJPEG(BitmapFactory.Options o) {
        // A substring match, so "image/jpeg" and "image/jpg" both count.
        return o.outMimeType != null && (o.outMimeType.contains("jpeg") ||
                o.outMimeType.contains("jpg"));
    }
    /**
     * Whether the image is a PNG.
     */
    public static boolean isPNG(BitmapFactory.Options o) {
        return o.outMimeType != null && o.outMimeType.contains("png");
    }
    /**
     * Whether the image is a WEBP.
     */
    public static boolean isWEBP(BitmapFactory.Options o) {
        return o.outMimeType != null && o.outMimeType.contains("webp");
    }
    /**
     * Whether the image is a GIF.
     */
    public static boolean isGIF(BitmapFactory.Options o) {
        return o.outMimeType != null && o.outMimeType.contains("gif");
    }
    /**
     * Create a new options instance.
     */
    public static BitmapOptions obtain() {
        // Instances that come from the pool are cleared before they are reused.
        BitmapOptions instance = POOL.acquire();
        if (instance != null) {
            instance.clear();
        } else {
            instance = new BitmapOptions();
        }
        return instance;
    }
    /**
     * A private buffer for everytime decoding.
     */
    private byte[] temp;
    /**
     * Create an options instance with its own 16KB temp storage.
     */
    private BitmapOptions() {
        // the temp space setup.
        temp = new byte[16384];
        // Each instance decodes with its own 16KB scratch buffer, which is zeroed on every clear.
        inTempStorage = temp;
        inDither = false;
        inScaled = false;
        inSampleSize = 1;
        inPreferredConfig = null;
        inPurgeable = false;
        inJustDecodeBounds = false;
        inDensity = 0;
        inTargetDensity = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            inBitmap = null;
            // Decoded bitmaps are mutable by default, which the engines' release paths require
            // before pooling or untracking.
            inMutable = true;
        }

        outWidth = 0;
        outHeight = 0;
        outMimeType = null;
    }
    /**
     * Reset all the arguments to default (fill zero on temp array).
     */
    public void clear() {
        inTempStorage = Collects.fill((byte) 0, temp);
        inDither = false;
        inScaled = false;
        inSampleSize = 1;
        inPreferredConfig = null;
        inPurgeable = false;
        inJustDecodeBounds = false;
        inDensity = 0;
        inTargetDensity = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            inBitmap = null;
            inMutable = true;
        }

        // Unlike a fresh instance, whose sizes start at 0, cleared sizes are -1. Both fail the
        // engines' dimension check until a decode fills them.
        outWidth = -1;
        outHeight = -1;
        outMimeType = null;
    }
    /**
     * Put the current instance into the pool.
     */
    public void recycle() {
        // Clears before pooling so no inBitmap reference is held while the instance sits in the
        // pool.
        clear();
        POOL.recycle(this);
    }
}
