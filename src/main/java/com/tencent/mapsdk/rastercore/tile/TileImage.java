/*
 * Holds one layer of a tile: the provider and coordinates used to fetch its bytes, its bitmap once
 * set, and an optional owning overlay that controls visibility and z-order. MapTile creates these
 * images, draws them after sorting by getScore, and recycles them. fetchData and setBitmap are the
 * entry points for loading an image, and a null bitmap marks it as not yet loaded.
 */
package com.tencent.mapsdk.rastercore.tile;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.mapsdk.raster.model.Tile;
import com.tencent.mapsdk.raster.model.TileProvider;
import com.tencent.mapsdk.rastercore.overlay.tile.Overlay;

import java.util.Comparator;

public final class TileImage {
    private final int x;
    private final int y;
    private final int z;
    private final int tileSize;
    /**
     * Holds the variant passed to the constructor and is forwarded as the last getTile argument.
     */
    private final int level;
    /**
     * Cache key for base images; for overlay images it is the overlay id.
     */
    private String key;
    private Bitmap bitmap;
    /**
     * Volatile so that a recycle on one thread is seen by isRecycled on another.
     */
    private volatile boolean recycled = false;
    private TileProvider provider;
    private MapTile$MapSource source;
    private Overlay overlay;

    public TileImage(TileProvider provider, int x, int y, int z, int tileSize, int variant, MapTile$MapSource mapSource,
                     String key) {
        this.provider = provider;
        this.x = x;
        this.y = y;
        this.z = z;
        this.tileSize = tileSize;
        this.key = key;
        this.source = mapSource;
        this.level = variant;
    }

    /**
     * Builds an overlay layer that fetches from the overlay's provider with source CUSTOMER, uses
     * the overlay id as its key, and then notifies the overlay.
     */
    public TileImage(Overlay overlay, int x, int y, int z, int tileSize, int level) {
        this(overlay.getTileProvider(), x, y, z, tileSize, level, MapTile$MapSource.CUSTOMER, overlay.getId());
        this.overlay = overlay;
        overlay.onTileImageCreated();
    }

    /**
     * One shared comparator with no state; the byte argument only selects the package-private
     * constructor.
     */
    private static final Comparator<TileImage> ZORDER_COMPARATOR = new TileImageComparator((byte) 0);

    public static Comparator<TileImage> comparator() {
        return ZORDER_COMPARATOR;
    }

    public final String getKey() {
        return this.key;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Draws at (0,0) because MapTile has already translated the canvas to the tile origin. Hidden
     * overlays, missing bitmaps and recycled bitmaps are skipped and return false.
     */
    public final boolean draw(Canvas canvas) {
        boolean result = false;
        if ((this.overlay == null || this.overlay.isVisible()) && this.bitmap != null && !this.bitmap.isRecycled()) {
            try {
                canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
                result = true;
            } catch (Exception e) {
                // On a drawing failure the bitmap is freed and dropped, so the image counts as
                // unloaded and MapTile.replaceImages asks for it again.
                if (this.bitmap != null && !this.bitmap.isRecycled()) {
                    this.bitmap.recycle();
                }
                this.bitmap = null;
            }
        }
        return result;
    }

    /**
     * Base images have no overlay and so are never owned.
     */
    public final boolean isOwnedBy(Overlay newOverlay) {
        return this.overlay == null ? false : this.overlay.equals(newOverlay);
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getZ() {
        return this.z;
    }

    public final TileProvider getProvider() {
        return this.provider;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Returns the raw tile bytes, or null when the provider yields no tile or throws.
     */
    public final byte[] fetchData() {
        byte[] data = null;
        try {
            Tile tile = this.provider.getTile(this.x, this.y, this.z, this.source, this.tileSize, this.level);
            if (tile != null) {
                data = tile.getData();
            }
        } catch (Exception e) {
            (new StringBuilder("get tile raises exception:")).append(e.getMessage());
        }

        return data;
    }

    /**
     * Sets the flag first, then frees the bitmap. A second call finds the bitmap null and only
     * sets the flag again.
     */
    public final void recycle() {
        this.recycled = true;
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
    }

    public final boolean isRecycled() {
        return this.recycled;
    }

    /**
     * Sort key for drawing. Base images get negative infinity, so they sort first and lie beneath
     * every overlay, and overlays sort by their z-index.
     */
    public final float getScore() {
        return this.overlay != null ? this.overlay.getZIndex() : Float.NEGATIVE_INFINITY;
    }

    public final int getLevel() {
        return this.level;
    }

    @Override
    public final String toString() {
        return (new StringBuilder(128)).append(this.x)
                .append("_")
                .append(this.y)
                .append("_")
                .append(this.z)
                .append("_")
                .append(this.source)
                .append("_")
                .append(this.provider.getClass()
                        .getCanonicalName()).toString();
    }
}
