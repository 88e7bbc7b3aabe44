/*
 * Keeps three tile sets for the current view and rebuilds them on refresh. Main tiles are at the
 * current tile zoom, coarse tiles two levels lower (not below the minimum zoom), and background
 * tiles are the previous main tiles after a one-level zoom change. Each refresh computes the
 * visible tiles for each zoom and moves already loaded images from matching old tiles into the new
 * ones. It then recycles the rest and hands tiles still missing images to the tile drawer. draw
 * paints coarse, then background, then main on top, each scaled to the projection's current zoom.
 */
package com.tencent.mapsdk.rastercore.tile;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;

import com.tencent.mapsdk.raster.model.TileOverlayOptions;
import com.tencent.mapsdk.rastercore.MapUtils;
import com.tencent.mapsdk.rastercore.geo.GeoPoint;
import com.tencent.mapsdk.rastercore.geo.MapMath;
import com.tencent.mapsdk.rastercore.map.MapContext;
import com.tencent.mapsdk.rastercore.map.MapProjection;
import com.tencent.mapsdk.rastercore.overlay.tile.Overlay;

import java.util.ArrayList;
import java.util.List;

public class TileManager {

    private int variant;

    private MapContext mapContext;

    private MapProjection mapProjection;

    private List<Overlay> overlays;

    private PaintFlagsDrawFilter drawFilter;

    TileDrawer tileDrawer;

    private int tileSize;

    private int lastZoom = 0;

    /**
     * Tiles two zoom levels below the main tiles, clamped to the minimum zoom, drawn first as a
     * scaled-up fill under the main tiles.
     */
    ArrayList<MapTile> coarseTiles = null;

    ArrayList<MapTile> mainTiles = null;

    /**
     * Previous main tiles kept after a one-level zoom change and drawn between the coarse and main
     * sets. draw empties this set once the main tiles draw successfully.
     */
    ArrayList<MapTile> backgroundTiles = null;

    public TileManager(MapContext mapContext, int tileSize, int variant) {
        this.mapContext = mapContext;
        this.mapProjection = mapContext.getMapProjection();
        this.tileDrawer = new TileDrawer(mapContext);
        this.overlays = new ArrayList<>();
        this.tileSize = tileSize;
        this.variant = variant;
    }

    /**
     * Frees every tile's bitmaps and empties the list; a null list is ignored.
     */
    private static void recycleTiles(ArrayList<MapTile> tiles) {
        if (tiles != null) {
            for (MapTile tile : tiles) {
                tile.recycle();
            }
            tiles.clear();
        }
    }

    /**
     * Each new tile takes the images of the old tile equal to it. A new tile that finds no match,
     * or whose adopted images are incomplete, goes to recyclableTiles for loading. When newTiles
     * is null or empty nothing happens, and old tiles are not recycled either.
     */
    private static void reuseTiles(ArrayList<MapTile> newTiles, ArrayList<MapTile> oldTiles, ArrayList<MapTile>
            recyclableTiles) {
        if (newTiles != null && newTiles.size() != 0) {
            for (int i = 0; i < newTiles.size(); i++) {
                MapTile newTile = newTiles.get(i);
                if (newTile != null) {
                    List<TileImage> images = null;
                    if (oldTiles != null && oldTiles.size() > 0) {
                        for (int j = 0; j < oldTiles.size(); j++) {
                            MapTile oldTile = oldTiles.get(j);
                            if (oldTile.equals(newTile)) {
                                images = oldTile.getImages();
                                // Removing the matched old tile keeps its images, now shared with
                                // the new tile, out of the recycle loop below.
                                oldTiles.remove(j);
                                break;
                            }
                        }
                    }
                    if (images == null || newTile.replaceImages(images)) {
                        if (recyclableTiles != null) {
                            recyclableTiles.add(newTile);
                        }
                    }
                }
            }
            // Old tiles left unmatched have no place in the new view, so their bitmaps are freed.
            if (oldTiles != null) {
                for (MapTile tile : oldTiles) {
                    if (tile != null && tile.getImages() != null) {
                        try {
                            tile.recycle();
                        } catch (Exception e) {
                        }

                    }
                }
            }
        }

    }

    private static void addOverlayToTiles(List<MapTile> tiles, Overlay paramOverlay) {
        if (tiles != null) {
            for (MapTile tile : tiles) {
                tile.addOverlay(paramOverlay);
            }
        }
    }

    /**
     * Scales the canvas around the screen center so tiles fetched at one zoom fit the projection's
     * zoom. Example: level 10 without high resolution, coarse tiles at zoom 8 and getScale 1.0
     * give 1.0 * 2^(10-8) = 4, so those tiles are drawn four times larger.
     */
    private boolean drawTiles(Canvas canvas, ArrayList<MapTile> tiles) {
        boolean result = true;
        double pixelMeter = this.mapProjection.getZoom().getScale();
        PointF point = this.mapProjection.getCenterScreenPoint();
        double scale;
        if (tiles != null && tiles.size() > 0) {
            int tileZoom = tiles.get(0).getZoom();
            int zoom = this.mapProjection.getZoom().getLevel();
            // High resolution uses zoom - 1 to match refresh, which lowers the tile zoom by one
            // for 512 px tiles, so the main tiles get exponent 0.
            int zOffset = mapContext.getMapConfig().isHighResolution() ? zoom - 1 : zoom;
            scale = pixelMeter * Math.pow(2.0D, zOffset - tileZoom);
            // The canvas is saved only for a non-unit scale, and the same check restores it below,
            // so save and restore stay paired.
            if (scale != 1.0D) {
                Matrix m = new Matrix();
                canvas.save();
                m.reset();
                m.postScale((float)scale, (float)scale, point.x, point.y);
                canvas.concat(m);
            }
            for (MapTile tile : tiles) {
                result = tile.draw(canvas);
            }
            if (scale != 1.0D) {
                canvas.restore();
            }
        }
        return result;
    }

    private static void removeOverlayFromTiles(List<MapTile> tiles, Overlay overlay) {
        if (tiles != null) {
            for (MapTile tile : tiles) {
                tile.removeOverlay(overlay);
            }
        }
    }

    /**
     * Computes the visible tiles at the given zoom around the current center, using the configured
     * tile size for screen positions.
     */
    private ArrayList<MapTile> tilesForZoom(int zoom) {
        return this.computeTiles(this.mapProjection.getCenterGeoPoint(), zoom, this.mapProjection.getWidth(),
            this.mapProjection.getHeight(), this.mapContext.getMapConfig().getTileSize());
    }

    /**
     * Returns a tile's top-left screen position relative to the center tile's origin. It returns
     * null if either index lies outside 0 to 2^zoom - 1 or the tile does not overlap the view.
     * Example: two columns right of center with tileSize 256 and origin.x -30 gives x = 482, which
     * is kept only if 482 < viewWidth.
     */
    PointF getTileScreenPosition(int column, int row, int centerColumn, int centerRow, PointF origin,
        int viewWidth, int viewHeight, int tileSize, int zoom) {
        PointF result = new PointF();

        if (column < 0 || row < 0 || column >= Math.pow(2.0D, zoom) || row >= Math.pow(2.0D, zoom)) {
            return null;
        } else {
            result.x = (column - centerColumn) * tileSize + origin.x;
            result.y = (row - centerRow) * tileSize + origin.y;
            if (result.x + tileSize <= 0.0F || result.x >= viewWidth || result.y + tileSize <= 0.0F || result.y >= viewHeight) {
                result = null;
            }

            return result;
        }
    }

    /**
     * Registers the overlay so tiles computed later include it, adds a layer to every tile in all
     * three sets, then requests a redraw.
     */
    public Overlay addOverlay(TileOverlayOptions paramTileOverlayOptions) {
        Overlay imageOverlay = new Overlay(mapContext, paramTileOverlayOptions);
        overlays.add(imageOverlay);
        addOverlayToTiles(mainTiles, imageOverlay);
        addOverlayToTiles(coarseTiles, imageOverlay);
        addOverlayToTiles(backgroundTiles, imageOverlay);
        mapContext.refreshMap(false, false);
        return imageOverlay;
    }

    /**
     * Finds the tile under the center point, places it on screen, then walks square rings outward
     * and keeps each tile that is in range and overlaps the view. It stops at the first ring with
     * no such tile. Ring i covers rows row±i in full, then columns column±i without their corners,
     * so ring 1 checks 8 tiles and ring 2 checks 16.
     */
    public ArrayList<MapTile> computeTiles(GeoPoint geoPoint, int zoom, int viewWidth, int viewHeight, int tileSize) {
        // 墨卡托 xy 和 PX像素 xy 之间的转换
        double pixelMeter = MapMath.getResolution(mapContext.getMapConfig().isHighResolution() ? zoom + 1 : zoom);
        MapTile$MapSource mapSource = mapContext.getMapConfig().getMapSource();
        // 计算当前中点墨卡托坐标在当前 zoom 下所在的 column，row 索引
        int column = (int) ((geoPoint.getX() - -2.003750834E07) / (pixelMeter * tileSize));
        // Row is measured from the top edge, so it grows as y decreases.
        int row = (int) ((2.003750834E07 - geoPoint.getY()) / (pixelMeter * tileSize));
        // 计算 column，row 对应的 左上角的 瓦片坐标
        GeoPoint topLeftGeoPoint = new GeoPoint(2.003750834E07 - row * tileSize * pixelMeter,
                column * tileSize * pixelMeter + -2.003750834E07);
        // 地图中点在屏幕上的位置
        PointF originPX = this.mapProjection.getCenterScreenPoint();

        PointF tileOrigin = new PointF();
        // The center tile's top-left corner in screen pixels: its projected offset from the center
        // point divided by meters per pixel, added to the center's screen position. The y offset
        // is subtracted because screen y grows downward.
        tileOrigin.x = (float) ((topLeftGeoPoint.getX() - geoPoint.getX()) / pixelMeter + originPX.x);
        tileOrigin.y = (float) (originPX.y - (topLeftGeoPoint.getY() - geoPoint.getY()) / pixelMeter);
        // The center tile is always included, without a visibility check.
        MapTile mapTile = new MapTile(mapContext, column, row, zoom, this.tileSize, variant, mapSource, this.overlays);

        mapTile.setOrigin(tileOrigin);
        ArrayList<MapTile> mapTiles = new ArrayList<>();
        mapTiles.add(mapTile);
        PointF tilePointf;
        for (int i = 1; ; ++i) {
            boolean bool = false;

            int currentRow;
            int currentCol;
            // 获取 row+i 与 row-i 两行上的瓦片
            for (currentCol = column - i; currentCol <= column + i; ++currentCol) {
                currentRow = row + i;
                tilePointf = this.getTileScreenPosition(currentCol, currentRow, column, row, tileOrigin, viewWidth, viewHeight, tileSize, zoom);
                if (tilePointf != null) {
                    bool = true;
                    mapTile = new MapTile(mapContext, currentCol, currentRow, zoom, this.tileSize, variant,
                            mapSource, overlays);
                    mapTile.setOrigin(tilePointf);
                    mapTiles.add(mapTile);
                }

                currentRow = row - i;
                tilePointf = this.getTileScreenPosition(currentCol, currentRow, column, row, tileOrigin, viewWidth, viewHeight, tileSize, zoom);
                if (tilePointf != null) {
                    bool = true;
                    mapTile = new MapTile(mapContext, currentCol, currentRow, zoom, this.tileSize, variant,
                            mapSource, overlays);
                    mapTile.setOrigin(tilePointf);
                    mapTiles.add(mapTile);
                }
            }

            // 获取 column+i 与 column-i 两列上剩余的瓦片
            for (currentRow = row + i - 1; currentRow > row - i; --currentRow) {
                currentCol = column + i;
                tilePointf = this.getTileScreenPosition(currentCol, currentRow, column, row, tileOrigin,
                        viewWidth, viewHeight, tileSize, zoom);
                if (tilePointf != null) {
                    bool = true;
                    mapTile = new MapTile(mapContext, currentCol, currentRow, zoom, this.tileSize, variant,
                            mapSource, overlays);
                    mapTile.setOrigin(tilePointf);
                    mapTiles.add(mapTile);
                }

                currentCol = column - i;
                tilePointf = this.getTileScreenPosition(currentCol, currentRow, column, row, tileOrigin, viewWidth, viewHeight, tileSize, zoom);
                if (tilePointf != null) {
                    bool = true;
                    mapTile = new MapTile(mapContext, currentCol, currentRow, zoom, this.tileSize, variant,
                            mapSource, overlays);
                    mapTile.setOrigin(tilePointf);
                    mapTiles.add(mapTile);
                }
            }

            if (!bool) {
                // 这一圈已没有可见的瓦片，当前视图已被完全覆盖
                return mapTiles;
            }
        }
    }

    /**
     * Frees all three tile sets and the drawer; the lists are emptied but stay non-null.
     */
    public void release() {
        recycleTiles(coarseTiles);
        recycleTiles(mainTiles);
        recycleTiles(backgroundTiles);
        tileDrawer.release();
    }

    public void setTileSize(int tileSize) {
        this.tileSize = tileSize;
    }

    /**
     * skipSourceCheck skips choosing the map source. refreshTiles forces the zoom-change handling
     * and the coarse rebuild even when the zoom is unchanged, and the main set is rebuilt on every
     * call.
     */
    public void refresh(boolean skipSourceCheck, boolean refreshTiles) {
        if (!skipSourceCheck) {
            MapTile$MapSource source = MapTile$MapSource.TENCENT;
            MapTile$MapSource source1;
            // 地图类型 2 为卫星图
            if (this.mapContext.getMapType() == 2) {
                source1 = MapTile$MapSource.SATELLITE;
            } else if (MapContext.isWorldMapEnabled() && MapUtils.isOverseas() && !hasPointInChina()) {
                source1 = MapTile$MapSource.BING;
            } else if (MapContext.isWorldMapEnabled() && mapProjection.getZoom().getLevel() > 6 && !hasPointInChina()) {
                source1 = MapTile$MapSource.BING;
            } else {
                source1 = MapTile$MapSource.TENCENT;
            }

            // A source change clears the tile lists, so the steps below rebuild everything with
            // the new source.
            if (this.mapContext.getMapConfig().getMapSource() != source1) {
                this.mapContext.getMapConfig().setMapSource(source1);
                if (this.coarseTiles != null) {
                    this.coarseTiles.clear();
                }

                if (this.mainTiles != null) {
                    this.mainTiles.clear();
                }

                if (this.backgroundTiles != null) {
                    this.backgroundTiles.clear();
                }
            }

        }

        // Tile size follows the resolution mode: 512 px in high resolution, 256 px otherwise.
        if (this.mapContext.getMapConfig().isHighResolution()) {
            this.mapContext.getMapConfig().setTileSize(512);
        } else {
            this.mapContext.getMapConfig().setTileSize(256);
        }

        int curZoom = mapProjection.getZoom().getLevel();
        if (mapContext.getMapConfig().isHighResolution()) {
            // TileSize = 512 时，对应的 TileZoom 减 1
            curZoom--;
        }

        // Example: curZoom 10 gives coarseZoom 8. At the minimum zoom it is clamped up to curZoom
        // itself, and the coarse rebuild below is then skipped unless refreshTiles is set.
        int coarseZoom = curZoom - 2;
        // 不得小于最小缩放级别
        if (coarseZoom < this.mapContext.getMapState().getMinZoom().getLevel()) {
            coarseZoom = this.mapContext.getMapState().getMinZoom().getLevel();
        }

        ArrayList<MapTile> oldTiles = null;
        int oldZoom = -1;
        // A zoom of -1 marks an empty or missing set, so it never matches a real zoom below.
        if (mainTiles != null && mainTiles.size() > 0) {
            oldZoom = mainTiles.get(0).getZoom();
            oldTiles = mainTiles;
        }

        ArrayList<MapTile> oldCoarseTile = null;
        int oldCoarseZoom = -1;
        if (this.coarseTiles != null && this.coarseTiles.size() > 0) {
            oldCoarseZoom = this.coarseTiles.get(0).getZoom();
            oldCoarseTile = this.coarseTiles;
        }

        int backgroundZoom = -1;
        ArrayList<MapTile> backgroundTiles = null;
        if (this.backgroundTiles != null && this.backgroundTiles.size() > 0) {
            backgroundZoom = this.backgroundTiles.get(0).getZoom();
            backgroundTiles = this.backgroundTiles;
        }

        // Example: going from 12 to 11 gives 1; going from 10 to 12 gives -2.
        int zoomSub = oldZoom - curZoom;

        // 层级变化时，找回旧缓存的 tiles 进行复用
        // 缩小 zoomSub > 0 、 放大 zoomSub < 0
        if (zoomSub != 0 || refreshTiles) {
            // Before tiles are recomputed, a set already at the needed zoom is promoted so its
            // loaded images can be reused. Example: zooming out from 12 to 10 makes the old coarse
            // set at zoom 10 the main set. The old main set is not kept as background, since the
            // change is two levels.
            if (curZoom == backgroundZoom && backgroundZoom != -1) {
                mainTiles = backgroundTiles;
            } else if (curZoom == oldCoarseZoom && oldCoarseZoom != -1) {
                mainTiles = oldCoarseTile;
                coarseTiles = null;
            }

            if (coarseZoom == backgroundZoom && backgroundZoom != -1) {
                coarseTiles = backgroundTiles;
            } else if (coarseZoom == oldZoom && oldZoom != -1) {
                coarseTiles = oldTiles;
            }

            // Only a one-level change keeps the old main tiles as background. For example, going
            // from 10 to 11 keeps the zoom-10 tiles, drawn scaled up until the new main tiles
            // load.
            if (Math.abs(zoomSub) == 1) {
                this.backgroundTiles = oldTiles;
            }
        }

        // Collects the coarse and main tiles that still need images; this list goes to the drawer.
        ArrayList<MapTile> recyclableTiles = new ArrayList<>();
        if (coarseZoom != curZoom || refreshTiles) {
            ArrayList<MapTile> newCoarseTitles = tilesForZoom(coarseZoom);
            reuseTiles(newCoarseTitles, this.coarseTiles, recyclableTiles);
            this.coarseTiles = newCoarseTitles;
        }

        if (this.backgroundTiles != null && this.backgroundTiles.size() > 0) {
            int ballZoom = this.backgroundTiles.get(0).getZoom();
            ArrayList<MapTile> ballTiles = tilesForZoom(ballZoom);
            // Background tiles are repositioned for the new view but get no recycle list. They are
            // never queued for loading and show only images carried over from old tiles.
            reuseTiles(ballTiles, this.backgroundTiles, null);
            this.backgroundTiles = ballTiles;
        }

        // Tile This Zoom
        ArrayList<MapTile> newPrimaryTiles = tilesForZoom(curZoom);
        // Main tiles are rebuilt on every refresh, reusing images from whichever set was promoted
        // above.
        reuseTiles(newPrimaryTiles, mainTiles, recyclableTiles);
        mainTiles = newPrimaryTiles;
        // 加载还缺少图片的瓦片
        tileDrawer.loadTiles(recyclableTiles);
        mapContext.getMapProjection().invalidate();
    }

    /**
     * Draws coarse, then background, then main, so the sharpest tiles end up on top. Returns true
     * only when drawTiles reports success for the main set.
     */
    public boolean draw(Canvas canvas) {
        boolean result = false;
        this.drawTiles(canvas, this.coarseTiles);
        this.drawTiles(canvas, this.backgroundTiles);
        if (this.drawFilter == null) {
            // Flag value 2 is Android's Paint.FILTER_BITMAP_FLAG, so bitmap filtering is turned on
            // for the main tiles only and reset afterwards.
            this.drawFilter = new PaintFlagsDrawFilter(0, 2);
        }

        canvas.setDrawFilter(this.drawFilter);
        boolean drawSate = this.drawTiles(canvas, this.mainTiles);
        canvas.setDrawFilter(null);
        if (drawSate) {
            // Once the main tiles draw, the background set beneath them is no longer needed and is
            // emptied.
            if (this.backgroundTiles != null) {
                this.backgroundTiles.clear();
            }
            result = true;
        }

        return result;
    }

    /**
     * Removes the overlay's layer from every tile in all three sets only if the overlay was
     * registered; a redraw is requested either way.
     */
    public boolean removeOverlay(Overlay overlay) {
        boolean ifExist = this.overlays.remove(overlay);
        if (ifExist) {
            removeOverlayFromTiles(this.mainTiles, overlay);
            removeOverlayFromTiles(this.coarseTiles, overlay);
            removeOverlayFromTiles(this.backgroundTiles, overlay);
        }

        this.mapContext.refreshMap(false, false);
        return ifExist;
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }

    /**
     * Returns true at the first visible point inside China, and false if there is none.
     */
    public boolean hasPointInChina() {
        boolean result = false;

        for (GeoPoint geoPoint : mapContext.getMapState().getVisiblePoints()) {
            result = MapUtils.isInChina(geoPoint.getX(), geoPoint.getY()) | result;
            if (result) {
                result = true;
                break;
            }
        }
        return result;
    }
}
