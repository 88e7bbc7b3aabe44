/*
 * Holds a place's coordinates. createGpsInfo sets only latitude and longitude, leaving poiId and
 * poiName null.
 */
package com.tencent.weiyun.data;

/**
 * A place: its coordinates and, once resolved, its id and name.
 */
public class WeiyunPOI {
    public double latitude;
    public double longitude;
    public String poiId;
    public String poiName;

    /**
     * Takes boxed Doubles and unboxes them, so a null argument throws NullPointerException. Note
     * that longitude comes first.
     */
    public static WeiyunPOI createGpsInfo(Double longitude, Double latitude) {
        WeiyunPOI poi = new WeiyunPOI();
        poi.longitude = longitude;
        poi.latitude = latitude;
        return poi;
    }
}
