/*
 * Splits one bitmap into a row-major grid of tile bitmaps and shows them through a TiledDrawable.
 * The drawable draws every tile at its grid offset under one scale that fits its bounds. Tiles are
 * held through Shared, so clone takes new references to the same tiles, and close releases only
 * this instance's references. A TiledDrawable clones the image when built and closes that clone on
 * recycle, so it can outlive the image that made it. Thumbnails are drawn the same way onto the
 * editor's canvas.
 */
package corona.graffito.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import corona.graffito.Graffito;
import corona.graffito.bitmap.BitmapEngine;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.bitmap.Bitmaps;
import corona.graffito.cache.ThumbnailEditor;
import corona.graffito.memory.Shared;
import corona.graffito.util.Objects;
import corona.graffito.visual.Recyclable;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A bitmap too large for one hardware texture, held as tiles of at most tileWidth x tileHeight.
 * The source bitmap is copied and stays with the caller.
 */
public class LargeBitmapImage extends Image<Drawable> {

    private final int width;
    private final int height;
    private final int tileWidth;
    private final int tileHeight;
    /**
     * Index i sits at column i % columns and row i / columns.
     */
    private final Shared<Bitmap>[] tiles;
    private final double scale;
    private final boolean alpha;
    private volatile boolean closed;

    @SuppressWarnings("unchecked")
    public LargeBitmapImage(Bitmap bitmap, int tileWidth, int tileHeight, double scale, boolean alpha) throws BitmapException {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.scale = scale;
        this.alpha = alpha;
        // Ceiling division gives the grid: a 5000 x 3000 bitmap with 2048 x 2048 tiles needs 3
        // columns and 2 rows, six tiles in all.
        int columns = (width + tileWidth - 1) / tileWidth, rows = (height + tileHeight - 1) / tileHeight;
        this.tiles = new Shared[columns * rows];
        BitmapEngine engine = Graffito.get().bitmapEngine();
        try {
            for (int i = 0; i < tiles.length; i++) {
                int x = (i % columns) * tileWidth, y = (i / columns) * tileHeight;
                // Edge tiles are clipped to what is left. In that example the third column starts
                // at x 4096 and is 904 wide, and the second row is 952 high.
                int w = Math.min(tileWidth, width - x), h = Math.min(tileHeight, height - y);
                Bitmap tile = engine.create(w, h, bitmap.getConfig());
                // The tile is stored before copying, so a failed copy still leaves it in tiles for
                // close to release.
                tiles[i] = Shared.of(tile, engine);
                if (!Bitmaps.subBitmap(bitmap, tile, x, y, w, h)) {
                    throw new BitmapException("Unable to copy tile " + i);
                }
            }
        } catch (BitmapException e) {
            // Releases the tiles already made before rethrowing.
            close();
            throw e;
        }
    }

    private LargeBitmapImage(LargeBitmapImage another) {
        this.width = another.width;
        this.height = another.height;
        this.tileWidth = another.tileWidth;
        this.tileHeight = another.tileHeight;
        this.scale = another.scale;
        this.alpha = another.alpha;
        // Each tile reference is cloned through Shared, so this copy's close drops only its own
        // references.
        this.tiles = cloneTiles(another.tiles);
    }

    @SuppressWarnings("unchecked")
    private static Shared<Bitmap>[] cloneTiles(Shared<Bitmap>[] tiles) {
        Shared<Bitmap>[] copy = new Shared[tiles.length];
        for (int i = 0; i < tiles.length; i++) {
            copy[i] = tiles[i].clone();
        }
        return copy;
    }

    @Override
    public Drawable get() {
        // Every call returns a new drawable that holds its own clone of this image.
        return asDrawable(null);
    }

    @Override
    public Class<Drawable> getType() {
        return Drawable.class;
    }

    @Override
    public int getSize() {
        // Adds up tile memory as reported by Bitmaps.sizeOf.
        int size = 0;
        for (Shared<Bitmap> tile : tiles) {
            size += tile == null ? 0 : Bitmaps.sizeOf(tile.get());
        }
        return size;
    }

    @Override
    public double getScale() {
        return scale;
    }

    @Override
    public boolean hasAlpha() {
        return alpha;
    }

    @Override
    public boolean isAnimatable() {
        return false;
    }

    @Override
    public boolean hasBitmap() {
        // Tiles never form one bitmap, so callers must use the drawable.
        return false;
    }

    @Override
    public Bitmap asBitmap() {
        return null;
    }

    @Override
    public boolean isDrawable() {
        return true;
    }

    @Override
    public Drawable asDrawable(Resources resources) {
        return new TiledDrawable(this);
    }

    @Override
    public boolean canEncode() {
        return false;
    }

    @Override
    public void encodeTo(OutputStream outputStream) throws IOException {
        throw new IOException("Cannot encode tiled image.");
    }

    @Override
    public boolean canThumbnail() {
        return true;
    }

    @Override
    public void buildThumbnail(ThumbnailEditor editor) throws BitmapException {
        // The canvas covers the full image size, and scaling by bounds over size fits all tiles
        // inside the bounds. For example, 5000 wide into 250 scales by 0.05. Save and restore keep
        // the scale out of the commit.
        Canvas canvas = editor.beginEdit(width, height, alpha);
        Rect bounds = editor.bounds();
        canvas.save();
        canvas.scale(bounds.width() / (float) width, bounds.height() / (float) height);
        drawTiles(canvas, editor.paint());
        canvas.restore();
        editor.commit();
    }

    private void drawTiles(Canvas canvas, Paint paint) {
        // Tiles are placed at their origins in full-image coordinates, and the caller's canvas
        // transform does any scaling.
        int columns = (width + tileWidth - 1) / tileWidth;
        for (int i = 0; i < tiles.length; i++) {
            canvas.drawBitmap(tiles[i].get(), (i % columns) * tileWidth, (i / columns) * tileHeight, paint);
        }
    }

    @Override
    public LargeBitmapImage clone() {
        return new LargeBitmapImage(this);
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // The flag is tested and set under the lock, so only the first close releases tiles; the
        // release itself runs outside the lock.
        synchronized (this) {
            if (closed) return;
            closed = true;
        }
        for (Shared<Bitmap> tile : tiles) {
            Objects.closeSilently(tile);
        }
    }

    /**
     * Draws the tiles scaled to its bounds; it holds its own references until recycled.
     */
    static class TiledDrawable extends Drawable implements Recyclable {
        private final LargeBitmapImage image;
        /**
         * Bitmap filtering smooths scaled tiles, and the alpha and colour filter set on the
         * drawable go into this paint.
         */
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        TiledDrawable(LargeBitmapImage image) {
            this.image = image.clone();
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws nothing once recycled, since the tile references have been released.
            if (image.isClosed()) return;
            Rect bounds = getBounds();
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            // The translate comes first so scaling is about the bounds' corner: 5000 wide in
            // bounds 500 wide draws at 0.1.
            canvas.scale(bounds.width() / (float) image.width, bounds.height() / (float) image.height);
            image.drawTiles(canvas, paint);
            canvas.restore();
        }

        @Override
        public int getIntrinsicWidth() {
            return image.width;
        }

        @Override
        public int getIntrinsicHeight() {
            return image.height;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return image.alpha ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE;
        }

        @Override
        public void recycle() {
            // Releases only this drawable's clone; the image that made it keeps its own
            // references.
            image.close();
        }
    }
}
