// Stand-in for the map SDK's marker icon; the stand-in map draws nothing, so it only marks which icon was chosen.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
}
