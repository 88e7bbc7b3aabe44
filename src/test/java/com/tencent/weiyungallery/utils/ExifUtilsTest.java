/*
 * Writes a tiny JPEG through Bitmap.compress, so ExifInterface has a real file to rewrite. It then
 * checks how ExifUtils turns rational degree/minute/second GPS tags into decimal degrees, its
 * distance function, and the zero pair it returns for a photo with no GPS tags.
 */
package com.tencent.weiyungallery.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.support.v4.util.Pair;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExifUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsGpsOfAPhotoAndMeasuresDistance() throws Exception {
        File photo = tmp.newFile("gps.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // 30 + 15/60 + 36/3600 = 30 + 0.25 + 0.01 = 30.26 degrees. The longitude is 120 + 30/60 =
        // 120.5. No reference tags are written, and both expected values are positive.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "30/1,15/1,36/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "120/1,30/1,0/1");
        // saveAttributes rewrites the file on disk, so a fresh ExifInterface is opened below to
        // read the stored tags rather than the in-memory ones.
        exif.saveAttributes();

        Pair<Double, Double> latLng = ExifUtils.getExifLatLng(new ExifInterface(photo.getPath()));
        assertEquals(30.26, latLng.first, 1e-9);
        assertEquals(120.5, latLng.second, 1e-9);

        // One thousandth of a degree of latitude is about 111 m on the code's 6367 km sphere.
        assertEquals(111.1, ExifUtils.distanceMeters(30.26, 120.5, 30.261, 120.5), 0.1);
    }

    @Test
    public void photoWithoutGpsGivesZero() throws Exception {
        File photo = tmp.newFile("plain.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With no GPS tags the result is a pair of exact zeros, not null. That is why the delta
        // below is 0.
        Pair<Double, Double> latLng = ExifUtils.getExifLatLng(new ExifInterface(photo.getPath()));
        assertEquals(0.0, latLng.first, 0);
        assertEquals(0.0, latLng.second, 0);
    }
}
