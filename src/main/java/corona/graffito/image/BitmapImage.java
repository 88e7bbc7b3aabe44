/*
 * Holds a decoded Bitmap through a Shared handle, together with the scale it was decoded at and
 * whether it is treated as having alpha. Every instance, clones included, holds its own handle
 * from Shared.of or clone, and close releases that handle once. The alpha flag picks the encoding
 * format and is passed on to thumbnail editing. The bitmap is offered both directly and as a
 * SingleBitmapDrawable.
 */
package corona.graffito.image;

import android.content.res.Resources;
import android.graphics.Bitmap;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.bitmap.Bitmaps;
import corona.graffito.cache.ThumbnailEditor;
import corona.graffito.memory.Releaser;
import corona.graffito.memory.Shared;

import java.io.IOException;
import java.io.OutputStream;

public class BitmapImage extends Image<Bitmap> {

    private final Shared<Bitmap> bitmapShared;
    private final double scale;
    /**
     * When the constructors get a null alpha argument, they fall back to the bitmap's own
     * hasAlpha.
     */
    private boolean hasAlpha;

    /**
     * Volatile so that isClosed can read it without the lock that close takes.
     */
    private volatile boolean closed;

    public BitmapImage(Shared<Bitmap> bitmapShared, double scale, Boolean hasAlpha) {
        // Takes its own clone of the passed handle, so the caller's original handle stays the
        // caller's to close.
        this.bitmapShared = bitmapShared.clone();
        this.scale = scale;
        this.hasAlpha = hasAlpha == null ? this.bitmapShared.get().hasAlpha() : hasAlpha.booleanValue();
        this.closed = false;
    }

    @SuppressWarnings("unchecked")
    public BitmapImage(Bitmap bitmap, Releaser<? super Bitmap> releaser, double scale, Boolean hasAlpha) {
        super();
        // Builds the first shared handle from a raw bitmap and its releaser; decodeImpl passes the
        // BitmapEngine as that releaser.
        this.bitmapShared = Shared.of(bitmap, releaser);
        this.scale = scale;
        this.hasAlpha = hasAlpha == null ? bitmap.hasAlpha() : hasAlpha.booleanValue();
        this.closed = false;
    }

    protected BitmapImage(BitmapImage another) {
        // A copy shares the bitmap through a cloned handle and starts open, even if the source
        // image is already closed.
        this.bitmapShared = another.bitmapShared.clone();
        this.scale = another.scale;
        this.hasAlpha = another.hasAlpha;
        this.closed = false;
    }

    @Override
    public Bitmap get() {
        return this.bitmapShared.get();
    }

    @Override
    public Class<Bitmap> getType() {
        return Bitmap.class;
    }

    @Override
    public int getSize() {
        return Bitmaps.sizeOf(this.bitmapShared.get());
    }

    @Override
    public double getScale() {
        return this.scale;
    }

    @Override
    public boolean hasAlpha() {
        return this.hasAlpha;
    }

    @Override
    public boolean isAnimatable() {
        return false;
    }

    @Override
    public boolean hasBitmap() {
        return true;
    }

    @Override
    public Bitmap asBitmap() {
        return this.bitmapShared.get();
    }

    @Override
    public boolean isDrawable() {
        return true;
    }

    @Override
    public SingleBitmapDrawable asDrawable(Resources resources) {
        // Resources is ignored, and the drawable is built from this image's shared handle.
        return new SingleBitmapDrawable(this.bitmapShared);
    }

    @Override
    public boolean canEncode() {
        Bitmap.Config config = get().getConfig();
        // Only ARGB_8888 and RGB_565 bitmaps are reported as encodable.
        return config == Bitmap.Config.ARGB_8888 || config == Bitmap.Config.RGB_565;
    }

    @Override
    public void encodeTo(OutputStream outputStream) throws IOException {
        Bitmap bitmap = get();
        if (bitmap.isRecycled()) {
            throw new IOException("Bitmap had been recycled.");
        }
        // Images with alpha go out as PNG and all others as JPEG, both at quality 100; a false
        // return from compress becomes an IOException.
        boolean result = bitmap.compress((this.hasAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG), 100, outputStream);
        if (!result) {
            throw new IOException("Bitmap.compress() returns false.");
        }
    }

    @Override
    public boolean canThumbnail() {
        return true;
    }

    @Override
    public void buildThumbnail(ThumbnailEditor editor) throws BitmapException {
        Bitmap source = this.get();
        // Opens the editor at the bitmap's own size, draws the whole bitmap stretched into the
        // editor's bounds, then commits.
        editor.beginEdit(source.getWidth(), source.getHeight(), this.hasAlpha)
                .drawBitmap(source, null/*draw the whole bitmap*/, editor.bounds()/*into the whole canvas*/, editor.paint());
        editor.commit();
    }

    @Override
    public BitmapImage clone() {
        return new BitmapImage(this);
    }

    @Override
    public boolean isClosed() {
        return this.closed;
    }

    @Override
    public void close() {
        // The check and set run under the lock, so concurrent close calls release the shared
        // handle only once; the release itself runs outside the lock.
        synchronized (this) {
            if (this.closed) return;
            this.closed = true;
        }
        this.bitmapShared.close();
    }
}
