/*
 * Image over a wrapped Drawable that can be neither encoded nor thumbnailed: those calls throw,
 * and canEncode and canThumbnail return false. Size and bitmap exist only for a BitmapDrawable.
 * close only sets a flag and leaves the drawable untouched.
 */
package corona.graffito.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.cache.ThumbnailEditor;
import corona.graffito.util.Preconditions;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A drawable as an image, used for placeholders and fallbacks. Each view gets its own copy of the
 * drawable when the drawable can make one.
 */
public class DrawableImage extends Image<Drawable> {

    private final Drawable drawable;
    private volatile boolean closed;

    public DrawableImage(Drawable drawable) {
        this.drawable = Preconditions.checkNotNull(drawable);
    }

    @Override
    public Drawable get() {
        return drawable;
    }

    @Override
    public Class<Drawable> getType() {
        return Drawable.class;
    }

    @Override
    public int getSize() {
        // Drawables other than a BitmapDrawable report size 0.
        Bitmap bitmap = asBitmap();
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    @Override
    public double getScale() {
        return 1.0;
    }

    @Override
    public boolean hasAlpha() {
        // Any opacity other than OPAQUE, including TRANSLUCENT and UNKNOWN, counts as having
        // alpha.
        return drawable.getOpacity() != PixelFormat.OPAQUE;
    }

    @Override
    public boolean isAnimatable() {
        return drawable instanceof Animatable;
    }

    @Override
    public boolean hasBitmap() {
        return drawable instanceof BitmapDrawable;
    }

    @Override
    public Bitmap asBitmap() {
        return hasBitmap() ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Override
    public boolean isDrawable() {
        return true;
    }

    @Override
    public Drawable asDrawable(Resources resources) {
        Drawable.ConstantState state = drawable.getConstantState();
        // A drawable without a constant state comes back as the same instance, so every caller
        // shares it, including its bounds and state.
        return state == null ? drawable : state.newDrawable(resources);
    }

    @Override
    public boolean canEncode() {
        return false;
    }

    @Override
    public void encodeTo(OutputStream outputStream) throws IOException {
        throw new IOException("Cannot encode drawable: " + drawable);
    }

    @Override
    public boolean canThumbnail() {
        return false;
    }

    @Override
    public void buildThumbnail(ThumbnailEditor editor) throws BitmapException {
        throw new BitmapException("Cannot thumbnail drawable: " + drawable);
    }

    @Override
    public DrawableImage clone() {
        // The copy wraps the same drawable and starts open, even when this image is closed.
        return new DrawableImage(drawable);
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // The drawable is not released, and get still returns it after close.
        closed = true;
    }
}
