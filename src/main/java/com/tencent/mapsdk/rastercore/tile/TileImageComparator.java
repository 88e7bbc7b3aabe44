/*
 * Orders tile images by ascending score for MapTile.draw, so lower layers are drawn first; a null
 * image sorts before a non-null one.
 */
package com.tencent.mapsdk.rastercore.tile;

import java.util.Comparator;

final class TileImageComparator implements Comparator {
    private TileImageComparator() {
    }

    TileImageComparator(byte b) {
        this();
    }

    public final int compare(Object arg0, Object arg1) {
        TileImage t1 = (TileImage) arg0;
        TileImage t2 = (TileImage) arg1;
        byte c;
        if (t1 == null) {
            c = -1;
        } else if (t2 == null) {
            c = 1;
        } else {
            // Equal scores compare as 0, and because Collections.sort is stable, overlays with the
            // same z-index keep the order they were added.
            c = (byte) Float.compare(t1.getScore(), t2.getScore());
        }

        return c;
    }

}
