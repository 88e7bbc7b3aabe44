/*
 * An Image that holds a GIF buffer and a rendered static bitmap, each wrapped in Shared. The
 * constructor opens the buffer to read the frame count and size, picks a power-of-two sample, and
 * renders a frame into a bitmap. clone shares both objects through Shared.clone, which is how each
 * GifDrawable from asDrawable gets its own references. close marks the image closed and closes
 * both shares exactly once.
 */
package corona.graffito.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import corona.graffito.GLog;
import corona.graffito.Graffito;
import corona.graffito.bitmap.BitmapEngine;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.bitmap.Bitmaps;
import corona.graffito.cache.ThumbnailEditor;
import corona.graffito.image.Image;
import corona.graffito.image.Sampler;
import corona.graffito.memory.Shared;
import corona.graffito.util.Objects;

import java.io.OutputStream;

public class GifImage extends Image<Drawable> {
    public static final GLog LOGGER = GLog.get("G.gif");

    volatile boolean closed;
    volatile Shared<GifBuffer> bufferShared;
    volatile Shared<Bitmap> staticShared;
    final boolean animatable;
    final int sample;

    public GifImage(GifBuffer buffer, int width, int height, Sampler sampler)
            throws BitmapException {
        closed = false;
        // This is assigned before open, so the catch block can close the buffer if anything below
        // fails.
        this.bufferShared = Shared.ofCloseable(buffer);

        GifInfoHandle info = buffer.open();
        try {
            this.animatable = info.getNumberOfFrames() > 1;
            int ow = info.getWidth();
            int oh = info.getHeight();
            // -1 means the intrinsic size, which gives a scale of 1.
            width = width == -1 ? ow : width;
            height = height == -1 ? oh : height;
            int sample = sampler.getSample(sampler.getScale(width, height, ow, oh));
            // A sample above 1 is rounded down to a power of two; for example 6 becomes 4. A
            // sample of 1 or less becomes 1.
            sample = sample > 1 ? Integer.highestOneBit(sample) : 1;

            BitmapEngine engine = Graffito.get().bitmapEngine();
            // The bitmap is sized at the intrinsic resolution divided by the sample.
            Bitmap dest = engine.create(Math.max(1, ow / sample), Math.max(1, oh / sample), Bitmap.Config.ARGB_8888);
            this.staticShared = Shared.of(dest, engine);
            this.sample = sample;

            info.setOptions(this.sample, info.isOpaque());
            info.renderFrame(dest);
        } catch (Throwable e) {
            // On any failure, the native handle is freed and whatever shares already exist are
            // closed before rethrowing.
            info.recycle();
            Objects.closeSilently(bufferShared);
            Objects.closeSilently(staticShared);
            throw e;
        }
        info.recycle();
    }

    private GifImage(GifImage outer) {
        this.closed = false;
        this.bufferShared = outer.bufferShared.clone();
        this.staticShared = outer.staticShared.clone();
        this.animatable =outer.animatable;
        this.sample = outer.sample;
    }

    @Override
    public Drawable get() {
        return asDrawable(null);
    }

    @Override
    public Class<Drawable> getType() {
        return Drawable.class;
    }

    @Override
    public int getSize() {
        // The static bitmap's bytes plus the buffer's own size, which is 1 for FileGifBuffer.
        return Bitmaps.sizeOf(staticShared.get()) + bufferShared.get().size();
    }

    @Override
    public double getScale() {
        // This is the area ratio: sample 4 gives 1/16.
        return sample > 0 ? 1.0 / sample / sample : 1.0;
    }

    @Override
    public boolean hasAlpha() {
        return true;
    }

    @Override
    public boolean isAnimatable() {
        return animatable;
    }

    @Override
    public boolean hasBitmap() {
        return true;
    }

    @Override
    public Bitmap asBitmap() {
        return staticShared.get();
    }

    @Override
    public boolean isDrawable() {
        return true;
    }

    @Override
    public Drawable asDrawable(Resources resources) {
        GifDrawable drawable = new GifDrawable(this);
        return drawable;
    }

    @Override
    public boolean canEncode() {
        return false;
    }

    @Override
    public void encodeTo(OutputStream os) {
    }

    @Override
    public boolean canThumbnail() {
        return true;
    }

    @Override
    public void buildThumbnail(ThumbnailEditor editor) throws BitmapException {
        Bitmap bitmap = staticShared.get();
        editor.beginEdit(bitmap.getWidth(), bitmap.getHeight(), true)
                .drawBitmap(bitmap, null, editor.bounds(), editor.paint());
        editor.commit();
    }

    @Override
    public GifImage clone() {
        // A closed image cannot be cloned, so GifDrawable cannot be built from it.
        if (closed) {
            throw new IllegalStateException("GifImage is closed.");
        }
        return new GifImage(this);
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Only the flag flip is locked, so the shares are closed just once even with concurrent
        // close calls.
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        bufferShared.close();
        staticShared.close();
    }
}
