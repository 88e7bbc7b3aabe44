// Stand-in for the map SDK's circle settings (chained setters).
package com.tencent.mapsdk.raster.model;

public class CircleOptions {

    LatLng center;
    int fillColor;
    float strokeWidth;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
