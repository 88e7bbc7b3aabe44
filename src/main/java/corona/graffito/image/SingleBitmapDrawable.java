package corona.graffito.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;

import corona.graffito.memory.Shared;
import corona.graffito.util.Objects;
import corona.graffito.visual.Copyable;
import corona.graffito.visual.Outlineable;
import corona.graffito.visual.PaintedDrawable;
import corona.graffito.visual.Recyclable;

/**
 * The shared bitmap drawable manages the lifecycle of the shared bitmap guarded.
 */
public class SingleBitmapDrawable extends PaintedDrawable implements Copyable, Outlineable, Recyclable {

    /**
     * Wrap bitmap into this drawable without guard.
     *
     * @param bitmap
     */
    public SingleBitmapDrawable(Bitmap bitmap) {
        this(bitmap, null);
    }

    /**
     * Wrap bounds shared bitmap into this drawable and takes care of it's lifecycle of the shared bitmap.
     *
     * @param bitmapShared the shared bitmap
     */
    public SingleBitmapDrawable(Shared<Bitmap> bitmapShared) {
        this(bitmapShared.get(), bitmapShared);
    }

    private SingleBitmapDrawable(Bitmap bitmap, Shared<Bitmap> shared) {
        // With no bitmap, the intrinsic size is -1 by -1.
        super(bitmap == null ? -1 : bitmap.getWidth(), bitmap == null ? -1 : bitmap.getHeight());
        this.bitmap = bitmap;
        // Takes its own clone of the guard, so each drawable closes only its own reference in
        // recycle().
        this.bitmapShared = shared == null ? null : shared.clone();
        this.shader = null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas, Paint paint) {
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public Paint beginOutline(Matrix matrix, RectF bounds) {
        final Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            matrix.preTranslate(bounds.left, bounds.top);
            // Pre-concatenated, so points are scaled first and then moved to the bounds origin.
            // For example, a 100x50 bitmap in 200x100 bounds scales by 2 on both axes.
            matrix.preScale(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
            // The shader is built once and reused until cleanOutline() or recycle() drops it.
            if (shader == null) {
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
            shader.setLocalMatrix(matrix);
        }
        // With no bitmap, the paint gets whatever shader is currently held, possibly null.
        Paint paint = getPaint();
        paint.setShader(shader);
        return paint;
    }

    @Override
    public void endOutline(Paint paint) {
        // The paint is shared with normal drawing, so the outline shader must not stay on it.
        paint.setShader(null);
    }

    @Override
    public void cleanOutline() {
        shader = null;
    }

    @Override
    public int getOpacity() {
        final Bitmap bitmap = getBitmap();
        // A bitmap with alpha always reports TRANSLUCENT. Otherwise the painted opacity decides.
        return bitmap != null && bitmap.hasAlpha() ? PixelFormat.TRANSLUCENT : super.getOpacity();
    }

    @Override
    public SingleBitmapDrawable clone() {
        // The copy shares the same bitmap but gets its own guard clone through the private
        // constructor.
        return new SingleBitmapDrawable(bitmap, bitmapShared);
    }

    /**
     * <p class="warning"><b>WARNING</b></p>
     * Do not call this method unless you know exactly what you are doing.
     */
    @Override
    public synchronized void recycle() {
        // Drops the references before closing the guard. Clones keep the bitmap through their own
        // guard clones.
        bitmap = null;
        shader = null;
        Objects.closeSilently(bitmapShared);
    }
    // bitmap wrapped in this drawable.
    volatile Bitmap bitmap;
    // guarded bitmap
    volatile Shared<Bitmap> bitmapShared;
    // shader used in outline
    volatile BitmapShader shader;
}
