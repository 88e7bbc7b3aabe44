package corona.graffito.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import corona.graffito.memory.Weigher;
import corona.graffito.util.Preconditions;

/**
 * Graffito utilities of {@link android.graphics.Bitmap} operation.
 */
public final class Bitmaps {
    /**
     * Standard weigher for bitmap.
     */
    public static final Weigher<Bitmap> WEIGHER = new Weigher<Bitmap>() {
        @Override
        public int sizeOf(Bitmap bitmap) {
            return Bitmaps.sizeOf(bitmap);
        }
    };
    /**
     * Get the byte size of the argument bitmap.
     */
    public static int sizeOf(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        } else {
            // Uses the allocated size where available, so a reused bitmap weighs its whole buffer
            // rather than its current dimensions.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                    bitmap.getAllocationByteCount() :
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ?
                            bitmap.getByteCount() :
                            (bitmap.getRowBytes() * bitmap.getHeight()));
        }
    }
    /**
     * Copy pixel data from one bitmap to another, natively if possible, otherwise via
     * canvas's drawBitmap.
     * @param source The source bitmap to grab pixel data from.
     * @param dest The target bitmap to dump pixel data to.
     * @param x The offset x of the original point to grab on the source bitmap.
     * @param y The offset y of the original point to grab on the source bitmap.
     * @param width The width of the region to grab pixel data.
     * @param height The height of the region to grab on the source bitmap.
     * @return TRUE means copy successfully.
     */
    public static boolean subBitmap(Bitmap source, Bitmap dest, int x, int y, int width, int height) {
        Preconditions.checkNotNull(source, "Source bitmap is null.");
        Preconditions.checkNotNull(dest, "Target bitmap is null.");
        // Only the far edges are checked. Negative offsets and the size of dest are not validated
        // here.
        Preconditions.checkArguments(x + width <= source.getWidth() && y + height <= source.getHeight(),
                "Region out of bounds.");

        if (BitmapNative.isAvailable()) {
            return BitmapNative.copyPixels(source, dest, x, y, width, height);
        } else {
            Canvas canvas = new Canvas(dest);
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            canvas.drawBitmap(source, new Rect(x, y, x + width, y + height), new Rect(0, 0, width, height), paint);
            // Detaches dest from the canvas once drawing finishes.
            canvas.setBitmap(null);
            return true;
        }
    }
    private Bitmaps() {
        // non-instance.
    }
}
