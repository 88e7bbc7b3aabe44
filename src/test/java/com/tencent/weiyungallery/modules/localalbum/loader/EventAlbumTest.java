/*
 * Builds camera folders of JPEGs with set dates and GPS Exif tags, installs them as the device's
 * media, and checks how AlbumLoader splits them into event albums and how the place presenters
 * name them. photo sets the date through the file's modification time and then writes the
 * coordinates, and the loaders read both back. Place names come from the logged-in test server; in
 * these tests each name is the coordinate written in degrees to two decimal places. The presenters
 * report to handler, which, like the name callback, puts its answer into got for await.
 */
package com.tencent.weiyungallery.modules.localalbum.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.tencent.weiyun.TestLogin;
import com.tencent.weiyungallery.host.MediaProvider;
import com.tencent.weiyungallery.modules.localalbum.model.LocalAlbumItem;
import com.tencent.weiyungallery.modules.localalbum.poi.AlbumPoiPresenter;
import com.tencent.weiyungallery.modules.localalbum.poi.GroupPoiPresenter;
import com.tencent.weiyungallery.modules.localalbum.poi.PoiGroup;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Event albums (same day, within 500 m, named by the server's place) and the day view's places (within 1000 m). */
@RunWith(RobolectricTestRunner.class)
public class EventAlbumTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
    /**
     * Queues each message's what code; the day-view test expects the code 1000 once its places are
     * fetched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(msg.what);
        }
    };

    /** A photo of March 2023 taken at the given day, hour and place. */
    private File photo(File dir, String name, int day, int hour, double lat, double lng) throws Exception {
        File file = PhotoLoaderTest.photo(dir, name, 2023, 3, day, hour);
        // Saving Exif rewrites the file and changes its modification time, so the date set by
        // PhotoLoaderTest.photo is kept here and restored after the save.
        long time = file.lastModified();
        ExifInterface exif = new ExifInterface(file.getPath());
        // degrees as one rational, with their hemisphere
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, Math.round(Math.abs(lat) * 1e6) + "/1000000,0/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, lat < 0 ? "S" : "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, Math.round(Math.abs(lng) * 1e6) + "/1000000,0/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, lng < 0 ? "W" : "E");
        exif.saveAttributes();
        file.setLastModified(time);
        return file;
    }

    private Object await() throws InterruptedException {
        return TestLogin.awaitAnswer(got);
    }

    /**
     * Describes each album by its photos' file names joined by spaces in album order, e.g. "b.jpg
     * a.jpg" for an album whose photos are b then a.
     */
    private static List<String> files(List<LocalAlbumItem> albums) {
        List<String> names = new ArrayList<>();
        for (LocalAlbumItem album : albums) {
            StringBuilder files = new StringBuilder();
            for (PhotoItem photo : album.photos) {
                files.append(photo.fileName).append(' ');
            }
            names.add(files.toString().trim());
        }
        return names;
    }

    @Test
    public void sameDayPhotosWithin500mFormOneAlbumAndPhotosWithoutGpsNone() throws Exception {
        File dir = tmp.newFolder("Camera");
        // 0.0027 degrees of latitude is about 300 m, so a and b fall within 500 m, while c lies
        // 600 m from a.
        photo(dir, "a.jpg", 3, 10, 22.5437, 113.9288);
        // 300 m north of a
        photo(dir, "b.jpg", 3, 11, 22.5464, 113.9288);
        // 600 m south of a, 900 m from b
        photo(dir, "c.jpg", 3, 12, 22.5383, 113.9288);
        // a's place, the next day
        photo(dir, "d.jpg", 4, 10, 22.5437, 113.9288);
        // Has no GPS tags, so it joins no album even though it shares a day with a, b and c.
        PhotoLoaderTest.photo(dir, "plain.jpg", 2023, 3, 3, 13);
        MediaProvider.install(app, dir);

        // 0 and true are passed as the loader arguments; buildResult does the whole load in one
        // call.
        AlbumPageResult result = new AlbumLoader(app, 0, true).buildResult();

        // newest first; a joins b's album
        assertEquals(Arrays.asList("d.jpg", "c.jpg", "b.jpg a.jpg"), files(result.albums));
        // All five files fit in one result, so the load reports finished.
        assertTrue(result.finished);
    }

    @Test
    public void sameDayPhotosSouthAndWestOfZeroFormAnAlbumThere() throws Exception {
        File dir = tmp.newFolder("Camera");
        // Santiago, 300 m apart
        photo(dir, "a.jpg", 6, 10, -33.4489, -70.6693);
        photo(dir, "b.jpg", 6, 11, -33.4462, -70.6693);
        MediaProvider.install(app, dir);

        List<LocalAlbumItem> albums = new AlbumLoader(app, 0, true).buildResult().albums;

        assertEquals(Arrays.asList("b.jpg a.jpg"), files(albums));
        // The W reference must come back as a negative longitude.
        assertEquals(-70.6693, albums.get(0).photos.get(0).longitude, 1e-4);
    }

    @Test
    public void albumsAreNamedByThePlaceTheServerGivesForTheirCoordinates() throws Exception {
        TestLogin.logIn();
        File dir = tmp.newFolder("Camera");
        photo(dir, "a.jpg", 5, 10, 22.5437, 113.9288);
        // b lies 0.0575 degrees, about 6.4 km, north of a, so the two make separate albums.
        photo(dir, "b.jpg", 5, 11, 22.6012, 113.9288);
        MediaProvider.install(app, dir);
        ArrayList<Pair<Double, Double>> places = new ArrayList<>();
        for (LocalAlbumItem album : new AlbumLoader(app, 0, true).buildResult().albums) {
            // Each album's coordinate is sent to the server to be named.
            places.add(album.coordinate);
        }

        // The names come back through the callback, which queues them; the presenter also keeps
        // them for later loads.
        new AlbumPoiPresenter(handler).fetchPois(places, pois -> got.add(pois));
        await();

        // a new load takes the names the presenter keeps
        List<String> names = new ArrayList<>();
        for (LocalAlbumItem album : new AlbumLoader(app, 0, true).buildResult().albums) {
            names.add(album.locationName);
        }
        // b is newer, so its album comes first; 22.6012 and 22.5437 round to 22.60 and 22.54.
        assertEquals(Arrays.asList("22.60°N 113.93°E", "22.54°N 113.93°E"), names);
    }

    @Test
    public void dayViewPlacesTakePhotosWithin1000m() throws Exception {
        TestLogin.logIn();
        File dir = tmp.newFolder("Camera");
        photo(dir, "a.jpg", 7, 10, 22.5437, 113.9288);
        // 800 m north of a, 700 m south of c
        photo(dir, "b.jpg", 7, 11, 22.5509, 113.9288);
        // 1500 m north of a
        photo(dir, "c.jpg", 7, 12, 22.5572, 113.9288);
        MediaProvider.install(app, dir);
        // 3 and true are passed to PhotoLoader as in PhotoLoaderTest; its day groups feed the
        // place presenter.
        LoadResult day = new PhotoLoader(app, 3, true).buildResult();

        GroupPoiPresenter presenter = new GroupPoiPresenter(handler);
        presenter.setGroups(day.photoGroups);
        presenter.fetchPois();
        // 1000 is the message code the presenter sends to handler once its places are ready.
        assertEquals(1000, await());

        // newest first: b joins c's place, a is too far from it
        Map<String, String> placeOf = new TreeMap<>();
        // groupMap holds, per day group, places keyed by coordinate; the TreeMap orders photos by
        // file name so its toString is fixed.
        for (Map<android.support.v4.util.Pair<Double, Double>, PoiGroup> places : presenter.groupMap.values()) {
            for (PoiGroup place : places.values()) {
                for (PhotoItem photo : place.photos) {
                    placeOf.put(photo.fileName, place.poi.poiName);
                }
            }
        }
        // c at 22.5572 rounds to 22.56, and b shows c's place rather than its own 22.55 because it
        // was grouped with c.
        assertEquals("{a.jpg=22.54°N 113.93°E, b.jpg=22.56°N 113.93°E, c.jpg=22.56°N 113.93°E}", placeOf.toString());
    }
}
