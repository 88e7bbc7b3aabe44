/*
 * Base for images that pass every call to another image of the same type, so a subclass can
 * override only the members it changes. Type, size, scale, drawing, encoding, thumbnails and
 * closing all act on the wrapped image. This class keeps no state of its own beyond the reference
 * to that image.
 */
package corona.graffito.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.cache.ThumbnailEditor;

import java.io.IOException;
import java.io.OutputStream;

public class DelegatedImage<R> extends Image<R> {

    protected final Image<R> wrapped;

    /**
     * The wrapped image is taken without a null check, and every forwarded call needs it to be
     * non-null.
     */
    protected DelegatedImage(Image<R> wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public R get() {
        return this.wrapped.get();
    }

    @Override
    public Class<R> getType() {
        return this.wrapped.getType();
    }

    @Override
    public int getSize() {
        return this.wrapped.getSize();
    }

    @Override
    public double getScale() {
        return this.wrapped.getScale();
    }

    @Override
    public boolean hasAlpha() {
        return this.wrapped.hasAlpha();
    }

    @Override
    public boolean isAnimatable() {
        return this.wrapped.isAnimatable();
    }

    @Override
    public boolean isExpensive() {
        return this.wrapped.isExpensive();
    }

    @Override
    public boolean hasBitmap() {
        return this.wrapped.hasBitmap();
    }

    @Override
    public Bitmap asBitmap() {
        return this.wrapped.asBitmap();
    }

    @Override
    public boolean isDrawable() {
        return this.wrapped.isDrawable();
    }

    @Override
    public Drawable asDrawable(Resources resources) {
        return this.wrapped.asDrawable(resources);
    }

    @Override
    public boolean canEncode() {
        return this.wrapped.canEncode();
    }

    @Override
    public void encodeTo(OutputStream outputStream) throws IOException {
        this.wrapped.encodeTo(outputStream);
    }

    @Override
    public boolean canThumbnail() {
        return this.wrapped.canThumbnail();
    }

    @Override
    public void buildThumbnail(ThumbnailEditor editor) throws BitmapException {
        this.wrapped.buildThumbnail(editor);
    }

    @Override
    public Image<R> clone() {
        // Returns the wrapped image's own clone rather than a new delegating wrapper, so the copy
        // carries none of a subclass's overrides.
        return this.wrapped.clone();
    }

    @Override
    public boolean isClosed() {
        return this.wrapped.isClosed();
    }

    @Override
    public void close() {
        // Closes the wrapped image itself, so any other holder of that same instance will also see
        // it as closed.
        this.wrapped.close();
    }
}
