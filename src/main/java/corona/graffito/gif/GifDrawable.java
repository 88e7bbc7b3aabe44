/*
 * A drawable that first shows a static frame bitmap, then swaps in an animated GifDrawableImpl
 * built off the main thread. The constructor clones the GifImage so this drawable holds its own
 * shared references, then queues a GifDrawableSetter on the animate executor. The setter reads the
 * buffer through getGifBuffer and later calls setGifDrawable on the main handler. running records
 * start and stop calls made before the animation arrives. recycle closes the cloned image once,
 * after which any late impl is recycled instead of installed.
 */
package corona.graffito.gif;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import corona.graffito.image.SingleBitmapDrawable;
import corona.graffito.util.Objects;
import corona.graffito.visual.Copyable;
import corona.graffito.visual.DelegatedDrawable;
import corona.graffito.visual.Drawables;
import corona.graffito.visual.Outlineable;
import corona.graffito.visual.Recyclable;
import corona.graffito.visual.Visual;

public class GifDrawable extends DelegatedDrawable implements Animatable, Copyable, Outlineable, Recyclable {
    volatile GifImage gifImage;
    volatile GifDrawableImpl gifDrawable;
    volatile Drawable current;
    volatile boolean running;

    public GifDrawable(GifImage gifImage) {
        // clone the GifImage for myself
        this.gifImage = gifImage.clone();
        this.gifDrawable = null;
        this.current = new SingleBitmapDrawable(this.gifImage.asBitmap());
        if (this.current != null) this.current.setCallback(this);
        this.running = false;

        // The original and the clone have the same sample, so reading it from either gives the
        // same value.
        final int sample = gifImage.sample;
        Visual.animateExecutor().execute(new GifDrawableSetter(this, sample));
    }

    /**
     * Uses by GifDrawableSetter only.
     */
    GifDrawable setGifDrawable(GifDrawableImpl gifDrawable) {
        // A lock-free check comes first, then a recheck under the same lock that recycle uses to
        // null gifImage. This way a recycled drawable never installs the new impl.
        if (gifImage == null) {
            synchronized (this) {
                if (gifImage == null) {
                    Drawables.recycle(gifDrawable);
                    return this;
                }
            }
        }

        final Drawable previous = this.current;
        if (previous != gifDrawable) {
            // The replaced drawable, at first the static bitmap one, is released here.
            Drawables.detachAndRecycle(previous);
            if (gifDrawable != null) {
                // The callback is cleared while state is copied, so these setters don't call back
                // into this drawable. It is reattached once the copy is done.
                gifDrawable.setCallback(null);
                gifDrawable.setAlpha(getAlpha());
                gifDrawable.setDither(isDither());
                gifDrawable.setFilterBitmap(isFilterBitmap());
                gifDrawable.setColorFilter(getColorFilter());
                gifDrawable.setVisible(isVisible(), false);
                gifDrawable.setState(getState());
                gifDrawable.setLevel(getLevel());
                gifDrawable.setChangingConfigurations(getChangingConfigurations());
                gifDrawable.setBounds(getBounds());
                gifDrawable.setCallback(this);
                // Honors a start() call made while only the static drawable was showing.
                if (running) gifDrawable.start();
            }
            this.current = gifDrawable;
            invalidateSelf();
        }
        return this;
    }

    @Override
    protected Drawable internalDrawable() {
        return current;
    }

    @Override
    public void start() {
        running = true;
        final Drawable gif = internalDrawable();
        // Before the animation is installed, current may not be Animatable, and then only the
        // running flag changes.
        if (gif != null && gif instanceof Animatable) {
            ((Animatable) gif).start();
        }
    }

    @Override
    public void stop() {
        running = false;
        final Drawable gif = internalDrawable();
        if (gif != null && gif instanceof Animatable) {
            ((Animatable) gif).stop();
        }
    }

    @Override
    public boolean isRunning() {
        final Drawable gif = internalDrawable();
        if (gif != null && gif instanceof Animatable) {
            return ((Animatable) gif).isRunning();
        }
        // Falls back to the recorded request when current is not Animatable.
        return running;
    }

    /**
     * Synchronized with recycle, so this returns null once the drawable has been recycled.
     */
    synchronized GifBuffer getGifBuffer() {
        return gifImage == null ? null : gifImage.bufferShared.getOrNull();
    }

    @Override
    public void recycle() {
        final GifImage gifImage;
        final Drawable current;

        synchronized (this) {
            // A second recycle returns here and does nothing.
            if (this.gifImage == null) return;
            gifImage = this.gifImage;
            current = this.current;
            this.gifImage = null;
            this.current = null;
        }

        // Releasing happens outside the lock, on the references taken inside it.
        Drawables.detachAndRecycle(current);
        Objects.closeSilently(gifImage);
    }

    @Override
    public Paint beginOutline(Matrix matrix, RectF bounds) {
        return ((Outlineable) current).beginOutline(matrix, bounds);
    }

    @Override
    public void endOutline(Paint paint) {
        ((Outlineable) current).endOutline(paint);
    }

    @Override
    public void cleanOutline() {
        ((Outlineable) current).cleanOutline();
    }

    @Override
    public Drawable clone() {
        return new GifDrawable(gifImage);
    }
}
