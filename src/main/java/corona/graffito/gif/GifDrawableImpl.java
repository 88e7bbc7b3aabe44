/*
 * Drawable that owns a GifInfoHandle and one bitmap, sized to the GIF divided by sample. The
 * constructor renders the first frame right away, so draw has content before start. start posts
 * the drawable as a Runnable. Each run renders the next frame, invalidates, and posts itself again
 * after that frame's delay, until stop clears running. recycle stops the loop and frees both the
 * native handle and the bitmap; after that, draw and run do nothing.
 */
package corona.graffito.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import corona.graffito.visual.Recyclable;

/**
 * Plays a GIF through its native handle: each frame is rendered into one bitmap, and the next is
 * scheduled after the frame's delay while running.
 */
public class GifDrawableImpl extends Drawable implements Animatable, Recyclable, Runnable {

    private final GifInfoHandle handle;
    private final Bitmap frame;
    private final boolean opaque;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * volatile because stop and recycle may run on a different thread from the one that runs the
     * frame loop.
     */
    private volatile boolean running;

    public GifDrawableImpl(GifInfoHandle handle, int sample) throws GifIOException {
        this.handle = handle;
        int width = handle.getWidth(), height = handle.getHeight();
        // A handle with no size is freed here, because the constructor throws and the caller never
        // gets an object to recycle it through.
        if (width <= 0 || height <= 0) {
            handle.recycle();
            throw new GifIOException(GifError.UNKNOWN.errorCode);
        }
        this.opaque = handle.isOpaque();
        handle.setOptions(sample, opaque);
        // Sampling divides each side and clamps at 1. A 500x300 GIF at sample 4 gives a 125x75
        // bitmap, and a side of 3 pixels at sample 4 gives 1.
        width = Math.max(1, width / sample);
        height = Math.max(1, height / sample);
        this.frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        handle.renderFrame(frame);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!frame.isRecycled()) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public void run() {
        if (running && !frame.isRecycled()) {
            long delay = handle.renderFrame(frame);
            invalidateSelf();
            // Delays below 10 ms, including 0, are raised to 10, so frames with zero delay do not
            // repost at once.
            scheduleSelf(this, SystemClock.uptimeMillis() + Math.max(delay, 10));
        }
    }

    @Override
    public void start() {
        // A second start while running posts nothing, so only one frame loop is scheduled at a
        // time.
        if (!running) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis());
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void recycle() {
        // Stopping first removes the pending run before the native state and the bitmap are freed.
        stop();
        handle.recycle();
        frame.recycle();
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reports opaque only when the GIF has no transparency and the paint alpha is still 255.
        return opaque && paint.getAlpha() == 0xFF ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
