/*
 * Thin wrapper over a native pointer: the constructor opens the file natively, and each method
 * passes ptr to the matching native function. libOk is computed once, when the class loads.
 * recycle frees the native state and sets ptr to 0 while holding the object's lock, so a second
 * recycle does nothing.
 */
package corona.graffito.gif;

import android.graphics.Bitmap;

import corona.graffito.GConst;
import corona.graffito.GSystem;

/**
 * Handle to a GIF opened by the native "graffito-gif" library. Without the library
 * ({@link #libOk} false) no handle is made and GIFs decode as still images.
 */
public final class GifInfoHandle {

    static final boolean libOk = GSystem.loadLibrary(GConst.LIB_GIF);

    /**
     * volatile so a thread that reads ptr after recycle sees 0.
     */
    private volatile long ptr;

    GifInfoHandle(String path, boolean justDecodeMetaData) {
        this.ptr = openFile(path, justDecodeMetaData);
    }

    int getWidth() {
        return getWidth(ptr);
    }

    int getHeight() {
        return getHeight(ptr);
    }

    int getNumberOfFrames() {
        return getNumberOfFrames(ptr);
    }

    boolean isOpaque() {
        return isOpaque(ptr);
    }

    void setOptions(int sample, boolean opaque) {
        setOptions(ptr, sample, opaque);
    }

    /**
     * Draws the next frame into {@code bitmap}.
     *
     * @return the delay in milliseconds before the frame after it.
     */
    long renderFrame(Bitmap bitmap) {
        return renderFrame(ptr, bitmap);
    }

    /**
     * The synchronized check-and-free keeps two threads from freeing the same pointer.
     */
    synchronized void recycle() {
        if (ptr != 0) {
            free(ptr);
            ptr = 0;
        }
    }

    private static native long openFile(String path, boolean justDecodeMetaData);

    private static native int getWidth(long ptr);

    private static native int getHeight(long ptr);

    private static native int getNumberOfFrames(long ptr);

    private static native boolean isOpaque(long ptr);

    private static native void setOptions(long ptr, int sample, boolean opaque);

    private static native long renderFrame(long ptr, Bitmap bitmap);

    private static native void free(long ptr);
}
