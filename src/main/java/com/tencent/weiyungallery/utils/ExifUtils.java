/*
 * Converts EXIF GPS tags into signed decimal degrees, and measures the distance between two
 * coordinates. getExifLatLng reads each coordinate string, turns it into degrees with
 * parseDmsCoordinate and applies the hemisphere sign. distanceMeters does not depend on the EXIF
 * code.
 */
package com.tencent.weiyungallery.utils;

import android.media.ExifInterface;
import android.support.v4.util.Pair;
import android.text.TextUtils;

public class ExifUtils {

    /**
     * Returns 0.0 for a coordinate whose tag is absent or empty. A southern latitude or a western
     * longitude (reference tag S or W) is negative.
     */
    public static Pair<Double, Double> getExifLatLng(ExifInterface exif) {
        String latValue = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String lngValue = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);

        // 纬度
        double lat = 0.0;
        if (!TextUtils.isEmpty(latValue)) {
            lat = parseDmsCoordinate(latValue);
            if ("S".equals(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF))) {
                lat = -lat;
            }
        }

        // 经度
        double lng = 0.0;
        if (!TextUtils.isEmpty(lngValue)) {
            lng = parseDmsCoordinate(lngValue);
            if ("W".equals(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF))) {
                lng = -lng;
            }
        }

        return new Pair<>(lat, lng);
    }

    private static Double parseDmsCoordinate(String dmsCoordinateValue) {
        // Expects three comma-separated rationals for degrees, minutes and seconds. For example,
        // "40/1,26/1,4650/100" gives 40 + 26/60 + 46.5/3600 ≈ 40.44625. Fewer parts, or a part
        // without a slash, throws an index exception.
        String[] dmsArr = dmsCoordinateValue.split(",", 3);

        String[] degreeStr = dmsArr[0].split("/", 2);
        Double degree = new Double(degreeStr[0]) / new Double(degreeStr[1]);

        String[] minuteStr = dmsArr[1].split("/", 2);
        Double minute = new Double(minuteStr[0]) / new Double(minuteStr[1]);

        String[] secondStr = dmsArr[2].split("/", 2);
        Double second = new Double(secondStr[0]) / new Double(secondStr[1]);

        double latitude = degree + (minute / 60) + (second / 3600);
        return new Double(latitude);
    }

    /**
     * 根据经纬度，返回地图上两点实际距离, 单位为米
     *
     * @param latitude_a a点的纬度
     * @param longitude_a a点的经度
     * @param latitude_b b点的纬度
     * @param longitude_b b点的经度
     */
    public static double distanceMeters(double latitude_a, double longitude_a, double latitude_b, double longitude_b) {

        // Flat-plane approximation with R in meters. The longitude gap is scaled by the cosine of
        // the mean latitude, then combined with the latitude gap by Pythagoras. For example, two
        // points one degree of latitude apart give about 0.017453 × 6.367e6 ≈ 111,125 m.
        double R = 6.367e6;
        double x1 = Math.toRadians(longitude_a - longitude_b) * R * Math.cos(Math.toRadians((latitude_a + latitude_b) / 2.0));
        double y1 = Math.toRadians(latitude_a - latitude_b) * R;
        return Math.sqrt((x1 * x1) + (y1 * y1));

    }
}
