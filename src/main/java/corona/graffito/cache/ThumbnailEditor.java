package corona.graffito.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import corona.graffito.Graffito;
import corona.graffito.bitmap.BitmapEngine;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.memory.Shared;
import corona.graffito.util.Objects;

import java.io.Closeable;

/**
 * Editor used to build {@link corona.graffito.image.BitmapImage}s for a {@link ThumbnailCache}.
 * <p/>
 * An instance can be re-used: each {@link #beginEdit(int, int, boolean)} starts a new thumbnail.
 */
public class ThumbnailEditor implements Closeable {

    private Bitmap bitmap;// the current edit target.
    private Shared<Bitmap> bitmapShared;
    private Canvas canvas;//the current canvas to edit.
    private Paint paint;//reused Paint object.
    private Rect bounds;// used to temporary hold the dimension of the current image.
    private int width;
    private int height;
    private boolean hasAlpha;

    private int maxPixels;// The maximum pixel count of a thumbnail, if possible.
    private float maxScale;// The maximum upscaling of a thumbnail, if possible.

    private volatile boolean commit;

    public ThumbnailEditor(int maxPixels, float maxScale) {
        this.bitmap = null;
        this.bitmapShared = null;
        this.canvas = null;
        this.paint = null;
        this.bounds = null;
        this.width = -1;
        this.height = -1;
        this.hasAlpha = true;

        this.maxPixels = maxPixels;
        this.maxScale = maxScale;

        this.commit = false;
    }

    /**
     * Begin to edit a thumbnail-able dimension of the origin image, and prepare for drawing the
     * contents.
     * <p/>
     * The provided {@link Canvas} can only be used before you call {@link #commit()}, and it
     * will be detached from the bitmap after {@link #commit()} is invoked !
     * <p/>
     * You are able to get the target's bounds using {@link #bounds()}.
     *
     * @param originWidth  the original image's width, in pixels.
     * @param originHeight the original image's height, in pixels.
     * @param hasAlpha     whether the origin image has alpha channel.
     * @return the {@link Canvas} to draw the contents of the target bitmap.
     * @see #commit()
     * @see #resetPaint()
     * @see #paint()
     */
    public Canvas beginEdit(int originWidth, int originHeight, boolean hasAlpha)
            throws BitmapException {
        // Starting a new edit releases any bitmap left uncommitted or uncollected by the previous
        // one.
        if (bitmapShared != null) {
            bitmapShared.close();
        }
        this.bitmap = null;
        this.bitmapShared = null;
        this.canvas = null;
        this.paint = null;
        this.bounds = null;
        this.width = -1;
        this.height = -1;
        this.hasAlpha = hasAlpha;
        this.commit = false;

        if (originWidth < 1 || originHeight < 1) {
            throw new BitmapException("Invalid size of origin: "
                    + originWidth + "x" + originHeight);
        }

        // determine the thumbnail's size
        float scale = 1.0f * maxPixels / (originWidth * originHeight);
        // scale here is an area ratio; when it reaches maxScale the origin would need too much
        // enlargement, so it is refused.
        if (scale >= maxScale) {
            throw new BitmapException("origin is sized smaller than thumbnail: "
                    + scale + "x, maxScale=" + maxScale + "x");
        }
        scale = (float) Math.sqrt(scale);
        width = Math.round(scale * originWidth);
        height = Math.round(scale * originHeight);
        // Very thin origins can round to one pixel on a side; those are rejected rather than
        // producing a degenerate bitmap.
        if (width <= 1 || height <= 1) {
            throw new BitmapException("Invalid size of thumbnail: "
                    + width + "x" + height);
        }

        BitmapEngine bitmapEngine = Graffito.get().bitmapEngine();
        bitmap = bitmapEngine.create(width, height, Bitmap.Config.ARGB_8888);
        bitmapShared = Shared.of(bitmap, bitmapEngine);
        canvas = new Canvas(bitmap);
        return canvas;
    }

    /**
     * Finish editing the thumbnail.
     *
     * @see #beginEdit(int, int, boolean)
     */
    public void commit() {
        this.commit = true;
        if (this.canvas != null) {
            // Detaching the canvas stops further drawing into the bitmap that callers now take
            // through getBitmap.
            this.canvas.setBitmap(null);
        }
        this.canvas = null;
        this.paint = null;
        this.bounds = null;
        this.width = -1;
        this.height = -1;
        // hasAlpha is reset here, so ThumbnailCache's editor.hasAlpha() after commit always reads
        // true.
        this.hasAlpha = true;
    }

    /**
     * @return {@code true} if and only if the target image has alpha channel.
     */
    public boolean hasAlpha() {
        return hasAlpha;
    }

    /**
     * Get the bounds of the current target bitmap. The {@code bounds.left} is always {@code 0},
     * and {@code bounds.top} is always {@code 0} as well. The {@code bounds.right} and the
     * {@code bounds.bottom} represents the {@code width} and the {@code height} of the current
     * target bitmap, respectively.
     * <p/>
     * Note that the bounds object is reused by this editor !
     *
     * @return the bounds of the current target.
     * @see #beginEdit(int, int, boolean)
     * @see #commit()
     */
    public Rect bounds() {
        if (this.bounds == null) {
            this.bounds = new Rect();
        }
        // After commit or before beginEdit width and height are -1, so the rect is (0,0,-1,-1).
        this.bounds.set(0, 0, width, height);
        return this.bounds;
    }

    /**
     * @return A reused default {@link Paint} instance configured with dithering,
     * anti-aliasing and bitmap filtering.
     */
    public Paint paint() {
        if (paint == null) {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
        return paint;
    }

    /**
     * @return The default {@link Paint} instance, after has been reset. See {@link #paint()}.
     */
    public Paint resetPaint() {
        if (paint == null) {
            paint = new Paint();
        } else {
            paint.reset();
        }
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        return paint;
    }

    /**
     * Get edit result, and further insert it as a thumbnail into caches. Returns {@code null} if
     * it is not committed.
     *
     * @return Result bitmap, or {@code null} if not thumbnailed well.
     */
    public Shared<Bitmap> getBitmap() {
        // Only a committed edit is returned; the editor keeps ownership and releases it in close()
        // or the next beginEdit.
        return commit ? bitmapShared : null;
    }

    @Override
    public void close() {
        // Releases this editor's share; any holder that took its own share keeps the bitmap alive.
        Objects.closeSilently(bitmapShared);// shared of bitmap, close it.
        if (this.canvas != null) {
            this.canvas.setBitmap(null);
        }
        this.bitmap = null;
        this.bitmapShared = null;
        this.canvas = null;
        this.paint = null;
        this.bounds = null;
        this.width = -1;
        this.height = -1;
        this.commit = false;
    }
}
