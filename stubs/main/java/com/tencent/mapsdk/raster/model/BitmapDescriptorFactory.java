// Stand-in for the map SDK's marker icon factory.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptorFactory {

    private static final BitmapDescriptor DEFAULT_MARKER = new BitmapDescriptor();

    public static BitmapDescriptor defaultMarker() {
        return DEFAULT_MARKER;
    }
}
