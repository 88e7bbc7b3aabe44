/*
 * Chooses and implements the OutlineDrawer that paints a drawable inside an outline shape.
 * Selection tries Outlineable drawables, bitmap drawables and color drawables first, then
 * registered factories, and finally falls back to rendering into an offscreen bitmap. The
 * bitmap-based drawers wrap pixels in a BitmapShader whose local matrix maps them onto the bounds.
 * A caller passes a matrix to begin, fills its shape with the returned paint, calls end, and calls
 * clean to drop the cached shader. Shaders are cached per drawer instance, so an instance should
 * stay with one drawable.
 */
package corona.graffito.visual;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import corona.graffito.Graffito;
import corona.graffito.bitmap.BitmapEngine;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.memory.Shared;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OutlineDrawers {
    /**
     * Copy-on-write, so factories can be registered or removed from any thread while of() iterates
     * without a ConcurrentModificationException.
     */
    private static final List<OutlineDrawerFactory> EXTERNAL_FACTORIES = new CopyOnWriteArrayList<>();

    /**
     * Returns null for a null drawable; otherwise a new drawer on each call, so callers hold their
     * own instance.
     */
    public static OutlineDrawer of(Drawable source) {
        if (source == null) {
            return null;
        } else if (source instanceof Outlineable) {
            return new NaturalDrawer();
        } else if (source instanceof BitmapDrawable) {
            return new BitmapDrawableDrawer();
        } else if (source instanceof ColorDrawable) {
            return new ColorDrawableDrawer();
        } else {
            // Factories are tried in registration order; one that accepts but returns null is
            // skipped and the search continues.
            for (OutlineDrawerFactory factory : EXTERNAL_FACTORIES) {
                if (factory.accept(source)) {
                    OutlineDrawer drawer = factory.createDrawer(source);

                    if (drawer != null) {
                        return drawer;
                    }
                }
            }

            // Fallback for any other drawable: render it into an offscreen bitmap.
            return new BufferedDrawer(1.0F);
        }
    }

    public static void register(OutlineDrawerFactory factory) {
        // Null is passed to Preconditions.checkNotNull; registering the same factory twice adds it
        // twice, and unregister removes only the first occurrence.
        EXTERNAL_FACTORIES.add(Preconditions.checkNotNull(factory));
    }

    public static void unregister(OutlineDrawerFactory factory) {
        EXTERNAL_FACTORIES.remove(factory);
    }

    public static class BitmapDrawableDrawer implements OutlineDrawer {
        final Paint paint;

        BitmapShader shader;

        public BitmapDrawableDrawer() {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public Paint beginOutlineOf(Drawable source, Matrix matrix, RectF bounds) {
            // The cast relies on mutate() returning the BitmapDrawable itself; copying its paint
            // carries over settings such as alpha and color filter.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) source.mutate();

            paint.set(bitmapDrawable.getPaint());
            // Pre-concatenation makes the scale act first, then the translation: with intrinsic
            // size 100x50 and bounds (10,20)-(210,120), scale is 2x2 and bitmap pixel (50,25)
            // lands at (110,70). The caller's matrix is modified in place.
            matrix.preTranslate(bounds.left, bounds.top);
            matrix.preScale(
                    bounds.width() / source.getIntrinsicWidth(),
                    bounds.height() / source.getIntrinsicHeight()
            );

            // Built once from the first bitmap seen and reused; only cleanOutlineOf forces a
            // rebuild.
            if (shader == null) {
                shader = new BitmapShader(bitmapDrawable.getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }

            shader.setLocalMatrix(matrix);
            paint.setShader(shader);

            return paint;
        }

        @Override
        public void endOutlineOf(Drawable source, Paint paint) {
            // Detaches the shader so the paint, if reused, stops drawing the bitmap.
            paint.setShader(null);
        }

        @Override
        public void cleanOutlineOf(Drawable source) {
            shader = null;
        }
    }

    /**
     * Renders any drawable into an ARGB_8888 buffer, shrunk by the sample factor, and paints with
     * that buffer as a shader, scaling it back up to the bounds.
     */
    public static class BufferedDrawer implements OutlineDrawer {
        final Paint paint;

        final RectF lastBounds;

        final float sample;

        /**
         * Handle that pairs the buffer with the bitmap engine; closed when the buffer is replaced.
         */
        Shared<Bitmap> bufferShared;

        Bitmap buffer;

        BitmapShader shader;

        Canvas canvas;

        public BufferedDrawer(float sample) {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);

            lastBounds = new RectF();
            // Sample factor is never below 1.
            this.sample = Float.compare(sample, 1.0F) < 0 ? 1.0F : sample;
        }

        @Override
        public Paint beginOutlineOf(Drawable source, Matrix matrix, RectF bounds) {
            // Drop the buffer when the bounds size changed.
            if (buffer != null && (lastBounds.width() != bounds.width() || lastBounds.height() != bounds.height())) {
                lastBounds.set(bounds);
                // Detaches the old bitmap from the canvas before the shared handle for it is
                // closed.
                canvas.setBitmap(null);

                buffer = null;
                shader = null;
                canvas = null;
                Objects.closeSilently(bufferShared);
            }

            if (buffer == null) {
                BitmapEngine bitmapEngine = Graffito.get().bitmapEngine();

                try {
                    // Buffer size is bounds divided by sample, truncated: bounds 300x200 with
                    // sample 2 gives 150x100.
                    buffer = bitmapEngine.create(
                            (int) (bounds.width() / sample),
                            (int) (bounds.height() / sample),
                            Bitmap.Config.ARGB_8888
                    );
                } catch (BitmapException e) {
                    // If the engine throws BitmapException, the bitmap is allocated directly and
                    // is still wrapped in a Shared handle.
                    buffer = Bitmap.createBitmap(
                            (int) (bounds.width() / sample),
                            (int) (bounds.height() / sample),
                            Bitmap.Config.ARGB_8888
                    );
                }

                bufferShared = Shared.of(buffer, bitmapEngine);
                canvas = new Canvas(buffer);
            }

            if (shader == null) {
                shader = new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }

            // Cleared to transparent because the drawable is redrawn on every begin and the
            // previous frame would otherwise remain.
            buffer.eraseColor(0);

            // Scale down the canvas so the drawable, drawn at full size, fits the smaller buffer.
            if (sample != 1.0F) {
                // Save and restore keep the scale from accumulating on the reused canvas across
                // calls.
                int count = canvas.save();

                canvas.scale(1.0F / sample, 1.0F / sample);
                source.draw(canvas);
                canvas.restoreToCount(count);
            } else {
                source.draw(canvas);
            }

            matrix.preTranslate(bounds.left, bounds.top);
            // Scales the buffer back up: 300 / 150 gives 2. With truncation, bounds 301 and sample
            // 2 give a 150-pixel buffer and a scale of about 2.007.
            matrix.preScale(
                    bounds.width() / buffer.getWidth(),
                    bounds.height() / buffer.getHeight()
            );

            shader.setLocalMatrix(matrix);
            paint.setShader(shader);

            return paint;
        }

        @Override
        public void endOutlineOf(Drawable source, Paint paint) {
            paint.setShader(null);
        }

        @Override
        public void cleanOutlineOf(Drawable source) {
            // Only the shader is dropped; the buffer and canvas are kept, and the next begin wraps
            // the same buffer in a new shader.
            shader = null;
        }
    }

    /**
     * Fills with a solid color, so matrix and bounds are ignored and end and clean have nothing to
     * undo.
     */
    public static class ColorDrawableDrawer implements OutlineDrawer {
        final Paint paint;

        public ColorDrawableDrawer() {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public Paint beginOutlineOf(Drawable source, Matrix matrix, RectF bounds) {
            ColorDrawable drawable = (ColorDrawable) source;

            paint.setColor(Drawables.getColor(drawable));

            return paint;
        }

        @Override
        public void endOutlineOf(Drawable source, Paint paint) {

        }

        @Override
        public void cleanOutlineOf(Drawable source) {

        }
    }

    /**
     * Forwards all three calls to the drawable's own Outlineable implementation, which owns any
     * state they need.
     */
    public static class NaturalDrawer implements OutlineDrawer {
        @Override
        public Paint beginOutlineOf(Drawable source, Matrix matrix, RectF bounds) {
            return ((Outlineable) source).beginOutline(matrix, bounds);
        }

        @Override
        public void endOutlineOf(Drawable source, Paint paint) {
            ((Outlineable) source).endOutline(paint);
        }

        @Override
        public void cleanOutlineOf(Drawable source) {
            ((Outlineable) source).cleanOutline();
        }
    }
}
