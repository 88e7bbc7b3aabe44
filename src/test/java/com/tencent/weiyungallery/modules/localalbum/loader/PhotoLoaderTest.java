/*
 * Checks PhotoLoader's timeline on a folder of generated JPEGs whose dates are set only through
 * file modification times, and checks the time normalizing in DateUtils. The static photo helper
 * is shared with EventAlbumTest and MainAlbumFragmentTest, which add Exif tags to its files. Each
 * load is a single buildResult call made after MediaProvider.install points the media store at the
 * folder.
 */
package com.tencent.weiyungallery.modules.localalbum.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.weiyungallery.host.MediaProvider;
import com.tencent.weiyungallery.modules.localalbum.adapter.MonthSection;
import com.tencent.weiyungallery.modules.localalbum.adapter.PhotoGroup;
import com.tencent.weiyungallery.utils.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    /** A small JPEG whose file date is the given day and hour (local time). */
    public static File photo(File dir, String name, int year, int month, int day, int hour) throws IOException {
        // Creates missing parents, so callers may pass a folder that does not exist yet.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap compressed at quality 90 gives a small but valid JPEG.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Calendar time = Calendar.getInstance();
        // clear zeroes minutes, seconds and milliseconds, so the time falls exactly on the hour;
        // month is 1-based here and Calendar's is 0-based, hence month - 1.
        time.clear();
        time.set(year, month - 1, day, hour, 0);
        file.setLastModified(time.getTimeInMillis());
        return file;
    }

    @Test
    public void timelineGroupsDaysIntoRowsOfFourAndMonthsIntoSections() throws Exception {
        File dir = tmp.newFolder("Camera");
        // Six photos on 3 March at hours 10 to 15 make a day with more photos than one row holds.
        for (int i = 0; i < 6; i++) {
            photo(dir, "a" + i + ".jpg", 2023, 3, 3, 10 + i);
        }
        photo(dir, "b.jpg", 2023, 3, 1, 9);
        photo(dir, "c0.jpg", 2023, 2, 10, 9);
        photo(dir, "c1.jpg", 2023, 2, 10, 8);
        MediaProvider.install(app, dir);

        // 3 and true are the loader arguments used by every day-view test.
        PhotoLoader loader = new PhotoLoader(app, 3, true);
        LoadResult result = loader.buildResult();

        List<Integer> rows = new ArrayList<>();
        for (PhotoGroup row : result.photoGroups) {
            rows.add(row.photos.size());
        }
        // 3 March gives a row of 4 and a row of 2, 1 March a row of 1, and 10 February a row of 2;
        // no row spans two days.
        assertEquals(Arrays.asList(4, 2, 1, 2), rows);
        // a5, taken at 15:00, is the newest, so it leads the first row.
        assertEquals("a5.jpg", result.photoGroups.get(0).photos.get(0).fileName);
        // Rows of the same day share a title; a new day starts a new title.
        assertEquals(result.photoGroups.get(0).title, result.photoGroups.get(1).title);
        assertNotEquals(result.photoGroups.get(1).title, result.photoGroups.get(2).title);
        assertTrue(loader.isLoadComplete());

        assertEquals(2, result.dateGroups.size());
        MonthSection march = result.dateGroups.get(0);
        assertEquals("03月", march.month);
        assertEquals("2023年", march.year);
        // one cover per day
        assertEquals(2, march.items.size());
        assertEquals("02月", result.dateGroups.get(1).month);
        assertEquals(1, result.dateGroups.get(1).items.size());
    }

    @Test
    public void takenTimeInMicrosecondsIsReadAsMilliseconds() {
        // some devices report the media time in microseconds; it is not replaced by "now"
        assertEquals(1678000000000L, DateUtils.DateType.normalizeTime(1678000000000000L, System.currentTimeMillis()));
    }

    @Test
    public void emptyDeviceGivesNoPhotos() {
        // The temporary root has no files yet, so the media store is empty.
        MediaProvider.install(app, tmp.getRoot());

        PhotoLoader loader = new PhotoLoader(app, 3, true);
        LoadResult result = loader.buildResult();

        assertTrue(result.photoGroups.isEmpty());
        assertTrue(result.dateGroups.isEmpty());
        assertTrue(loader.isLoadComplete());
    }
}
