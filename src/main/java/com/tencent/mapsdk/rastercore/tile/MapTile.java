/*
 * Represents one map tile at a column, row and zoom as a stack of TileImage layers: a base image
 * from the map source's provider plus one image per tile overlay. TileManager creates tiles, sets
 * each tile's screen origin, moves loaded images from old tiles to new ones through getImages and
 * replaceImages, and then draws them. Two lists hold the same images. Only allImages is re-sorted
 * by z-order when drawing, so primaryImages keeps the order in which images were added.
 */
package com.tencent.mapsdk.rastercore.tile;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.tencent.mapsdk.rastercore.map.MapContext;
import com.tencent.mapsdk.rastercore.overlay.tile.Overlay;
import com.tencent.mapsdk.rastercore.tile.key.TileKeyGenerator;
import com.tencent.mapsdk.rastercore.tile.provider.TileProviderFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class MapTile {
    private final int column;
    private final int row;
    private final int zoom;
    private final int tileSize;
    private final int variant;

    /**
     * Used only by toString; equals and hashCode ignore it.
     */
    private MapTile$MapSource source = MapTile$MapSource.TENCENT;

    /**
     * 当前Tile的全部TileImage，包括ordinary image，底图，以及customer image（TileOverlay）。
     */
    private List<TileImage> primaryImages = new ArrayList<>();

    /**
     * Holds the same images as primaryImages. draw sorts this list in place, so primaryImages
     * keeps the base image first and overlays in the order they were added.
     */
    private List<TileImage> allImages = new ArrayList<>();

    private MapContext mapContext;

    /**
     * Screen position of the tile's top-left corner. It must be set through setOrigin before draw,
     * which translates the canvas by it.
     */
    private PointF origin;

    public MapTile(MapContext mapContext, int column, int row, int zoom, int tileSize, int variant,
                   MapTile$MapSource mapSource, List<Overlay> overlays) {
        this.mapContext = mapContext;
        this.column = column;
        this.row = row;
        this.zoom = zoom;
        this.tileSize = tileSize;
        this.variant = variant;
        this.source = mapSource;
        // The base image uses a provider and a cache key chosen from the map source, tile size and
        // variant.
        TileImage ti = new TileImage(TileProviderFactory.create(mapContext, mapSource), this.column,
                this.row,
                this.zoom,
                this.tileSize, variant, mapSource, TileKeyGenerator.generate(mapSource, tileSize, variant));
        if (primaryImages.size() > 0) {
            primaryImages.set(0, ti);
            allImages.set(0, ti);
        } else {
            primaryImages.add(ti);
            allImages.add(ti);
        }
        // Each overlay already registered gets its own layer, so a newly created tile shows all
        // current overlays.
        if (overlays != null && !overlays.isEmpty()) {
            Iterator iterator = overlays.iterator();

            while (iterator.hasNext()) {
                Overlay overlay = (Overlay) iterator.next();
                this.addOverlay(overlay);
            }
        }

    }

    public final int getZoom() {
        return this.zoom;
    }

    public final void setOrigin(PointF origin) {
        this.origin = origin;
    }

    /**
     * Appends a CUSTOMER image for the overlay to both lists. There is no duplicate check, so
     * adding the same overlay twice gives two layers.
     */
    public final void addOverlay(Overlay overlay) {
        int index = this.primaryImages.size();
        TileImage ti = new TileImage(overlay, this.column, this.row, this.zoom, this.tileSize, this.variant);
        this.primaryImages.add(ti);
        this.allImages.add(ti);
    }

    /**
     * Returns true only if every image drew a bitmap, so a tile still waiting for any layer
     * reports false. A tile with no images returns true without touching the canvas.
     */
    public final boolean draw(Canvas canvas) {
        boolean result = true;
        if (this.primaryImages != null && this.primaryImages.size() > 0) {
            // 按层级排序后依次绘制
            Collections.sort(this.allImages, TileImage.comparator());
            // Save and translate so each image draws at (0,0) relative to the tile origin; restore
            // removes the shift before the next tile is drawn.
            canvas.save();
            canvas.translate(this.origin.x, this.origin.y);
            for (TileImage ti : this.allImages) {
                result &= ti.draw(canvas);
            }
            canvas.restore();
        }
        return result;
    }

    /**
     * Adopts images taken from an old tile with the same column, row and zoom, and returns true
     * when the tile still needs loading.
     */
    public final boolean replaceImages(List<TileImage> newImages) {
        // Bing 瓦片的 key 与当前后缀不一致时需要重新加载
        for (TileImage image : newImages) {
            String key = image.getKey();
            // Bails out when a key contains BingGrid but lacks the current Bing suffix; the tile
            // then keeps its own fresh images and is queued for loading. Null and non-Bing keys
            // always pass.
            if (!(key == null || !key.contains("BingGrid") ||
                    key.endsWith(MapContext.getBingKeySuffix()))) {
                return true;
            }
        }

        // Both lists are replaced, dropping the images built in the constructor.
        this.primaryImages.clear();
        this.primaryImages.addAll(newImages);
        this.allImages.clear();
        this.allImages.addAll(newImages);

        // 只要有一张图片还没有加载，就需要重新加载
        for (TileImage ti : this.primaryImages) {
            if (ti.getBitmap() == null) {
                return true;
            }
        }

        return false;

    }

    /**
     * Returns a copy so the caller can hold the list while this tile's own lists change.
     */
    public final List<TileImage> getImages() {
        return new ArrayList<>(this.primaryImages);
    }

    /**
     * Only the first image owned by the overlay is recycled and removed. The break also ends the
     * for-each right after the removal, which would otherwise throw
     * ConcurrentModificationException on the next step.
     */
    public final void removeOverlay(Overlay overlay) {
        for (TileImage ti : this.primaryImages) {
            if (ti.isOwnedBy(overlay)) {
                ti.recycle();
                this.primaryImages.remove(ti);
                this.allImages.remove(ti);
                break;
            }
        }
    }

    /**
     * Frees every image's bitmap but leaves both lists filled.
     */
    public final void recycle() {
        for (TileImage ti : this.primaryImages) {
            ti.recycle();
        }

    }

    /**
     * Tiles are equal by column, row and zoom alone, ignoring source and variant. This lets
     * TileManager match a new tile to the old tile at the same place.
     */
    @Override
    public final boolean equals(Object arg0) {
        boolean b = true;
        if (this != arg0) {
            if (!(arg0 instanceof MapTile)) {
                b = false;
            } else {
                MapTile mapTile = (MapTile) arg0;
                if (this.column != mapTile.column || this.row != mapTile.row || this.zoom != mapTile.zoom) {
                    b = false;
                }
            }
        }
        return b;
    }

    /**
     * Uses the same three fields as equals; for example, column 1, row 2, zoom 3 gives 7 + 22 + 39
     * = 68.
     */
    @Override
    public final int hashCode() {
        return column * 7 + row * 11 + zoom * 13;
    }

    @Override
    public final String toString() {
        return (new StringBuilder(128)).append("MapTile(")
                .append(this.column)
                .append(",")
                .append(this.row)
                .append(",")
                .append(this.zoom)
                .append(",")
                .append(this.source)
                .append(")").toString();
    }
}
