/*
 * Presents a Bitmap image as an Image of Drawable. get builds a drawable from the wrapped image
 * with no Resources, and getType reports Drawable. Every other member forwards to the wrapped
 * image, so size, scale, encoding, thumbnails and closing all act on it directly.
 */
package corona.graffito.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.cache.ThumbnailEditor;
import corona.graffito.util.Preconditions;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An image which provides Drawable logically.
 */
public class BitmapDrawableImage extends Image<Drawable> {

    private final Image<Bitmap> wrapped;

    public BitmapDrawableImage(Image<Bitmap> wrapped) {
        this.wrapped = Preconditions.checkNotNull(wrapped);
    }

    @Override
    public Drawable get() {
        // Each call asks the wrapped image for a new drawable with null Resources; for a
        // BitmapImage that means a fresh SingleBitmapDrawable over its shared bitmap.
        return wrapped.asDrawable(null);
    }

    @Override
    public Class<Drawable> getType() {
        return Drawable.class;
    }

    @Override
    public int getSize() {
        return wrapped.getSize();
    }

    @Override
    public double getScale() {
        return wrapped.getScale();
    }

    @Override
    public boolean hasAlpha() {
        return wrapped.hasAlpha();
    }

    @Override
    public boolean isAnimatable() {
        return wrapped.isAnimatable();
    }

    @Override
    public boolean isExpensive() {
        return wrapped.isExpensive();
    }

    @Override
    public boolean hasBitmap() {
        return wrapped.hasBitmap();
    }

    @Override
    public Bitmap asBitmap() {
        return wrapped.asBitmap();
    }

    @Override
    public boolean isDrawable() {
        return wrapped.isDrawable();
    }

    @Override
    public Drawable asDrawable(Resources resources) {
        return wrapped.asDrawable(resources);
    }

    @Override
    public boolean canEncode() {
        return wrapped.canEncode();
    }

    @Override
    public void encodeTo(OutputStream outputStream) throws IOException {
        wrapped.encodeTo(outputStream);
    }

    @Override
    public boolean canThumbnail() {
        return wrapped.canThumbnail();
    }

    @Override
    public void buildThumbnail(ThumbnailEditor editor) throws BitmapException {
        wrapped.buildThumbnail(editor);
    }

    @Override
    public BitmapDrawableImage clone() {
        // Wraps a clone of the wrapped image, so this wrapper and the copy each close their own
        // wrapped image.
        return new BitmapDrawableImage(wrapped.clone());
    }

    @Override
    public boolean isClosed() {
        // Open or closed state lives only in the wrapped image; this wrapper keeps none of its
        // own.
        return wrapped.isClosed();
    }

    @Override
    public void close() {
        wrapped.close();
    }
}
