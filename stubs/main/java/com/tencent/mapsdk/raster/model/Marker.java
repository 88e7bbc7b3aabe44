// Stand-in for a marker on the map SDK's map: keeps what it was given.
package com.tencent.mapsdk.raster.model;

public class Marker {

    public final MarkerOptions options;
    public LatLng position;
    public boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
        position = options.position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void showInfoWindow() {
        // Only sets the flag; the map SDK shows the marker's info window on the map.
        infoWindowShown = true;
    }
}
