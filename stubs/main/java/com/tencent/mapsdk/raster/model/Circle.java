// Stand-in for a circle on the map SDK's map: keeps what it was given.
package com.tencent.mapsdk.raster.model;

public class Circle {

    public final CircleOptions options;
    public LatLng center;

    public Circle(CircleOptions options) {
        this.options = options;
        center = options.center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }
}
