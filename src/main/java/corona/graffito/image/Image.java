/*
 * Defines the handle that every loaded image implements: typed access to its data, memory size and
 * scale for accounting, bitmap or drawable views for display, and optional encoding and
 * thumbnailing. Callers check the matching flag (hasBitmap, isDrawable, canEncode, canThumbnail)
 * before calling the paired method. Ownership is counted per handle, so each clone must be closed
 * on its own.
 */
package corona.graffito.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.cache.ThumbnailEditor;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A loaded image handle with shared ownership: every {@link #clone()} holds its own reference to
 * the underlying data, and {@link #close()} releases only that reference.
 *
 * @param <T> the type of the underlying data.
 */
public abstract class Image<T> implements Closeable, Cloneable {

    public abstract T get();

    public abstract Class<T> getType();

    /**
     * @return the memory held, in bytes.
     */
    public abstract int getSize();

    /**
     * @return the pixel area of this image relative to the original one.
     */
    public abstract double getScale();

    public abstract boolean hasAlpha();

    public abstract boolean isAnimatable();

    /**
     * Expensive images are costly to build again.
     */
    public boolean isExpensive() {
        // By default an image counts as cheap to rebuild; subclasses override this to report
        // otherwise.
        return false;
    }

    public abstract boolean hasBitmap();

    public abstract Bitmap asBitmap();

    public abstract boolean isDrawable();

    public abstract Drawable asDrawable(Resources resources);

    public abstract boolean canEncode();

    public abstract void encodeTo(OutputStream outputStream) throws IOException;

    public abstract boolean canThumbnail();

    public abstract void buildThumbnail(ThumbnailEditor editor) throws BitmapException;

    @Override
    public abstract Image<T> clone();

    public abstract boolean isClosed();

    @Override
    public abstract void close();
}
