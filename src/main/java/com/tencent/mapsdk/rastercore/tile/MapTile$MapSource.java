/*
 * Lists the tile sources a MapTile or TileImage can be fetched from.
 */
package com.tencent.mapsdk.rastercore.tile;

public enum MapTile$MapSource {
    TENCENT,
    BING,
    SATELLITE,
    TRAFFIC,
    CUSTOMER
}
