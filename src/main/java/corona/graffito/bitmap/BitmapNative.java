package corona.graffito.bitmap;

import android.graphics.Bitmap;

import corona.graffito.Config;
import corona.graffito.GSystem;
import corona.graffito.Graffito;

/**
 * This class defines the access to graffito's native API of bitmap
 * operation.
 */
public final class BitmapNative {
    /**
     * Whether the native library is loaded normally!
     */
    static volatile boolean libOK = false;
    /**
     * Load the native library.
     */
    static {
        // Runs once when the class is first used. If loading fails, every native call must be
        // skipped.
        libOK = GSystem.loadLibrary("graffito-bitmap");
    }
    /**
     * Returns whether the native implementation is able to work.
     */
    public static boolean isAvailable() {
        // Both conditions are required: the library must be loaded and the runtime config must
        // enable it.
        return libOK && Graffito.get().getConfig(Config.BITMAP_NATIVE_ENABLED);
    }
    /**
     * Copy a block of pixels from one bitmap to another.
     */
    public static native boolean copyPixels(Bitmap src, Bitmap dst, int x, int y, int width, int height);
    /**
     * Lock the pixel data if the bitmap is PURGEABLE.
     */
    public static native int lockPixels(Bitmap bitmap);
    /**
     * Unlock the pixel data if the bitmap is PURGEABLE.
     */
    public static native int unlockPixels(Bitmap bitmap);

}
