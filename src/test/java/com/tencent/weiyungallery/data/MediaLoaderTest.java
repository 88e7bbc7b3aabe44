/*
 * Checks MediaLoader against real files placed in a temporary folder that MediaProvider serves.
 * One test loads a single folder album by id and checks its photos and videos come back newest
 * first. The other marks one file as a favourite and loads the favourites list. The photo helper
 * writes a JPEG dated by year, month, day and hour and returns the file.
 */
package com.tencent.weiyungallery.data;

import static com.tencent.weiyungallery.modules.localalbum.loader.PhotoLoaderTest.photo;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tencent.weiyungallery.favorite.RedPointBridge;
import com.tencent.weiyungallery.host.MediaProvider;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void folderAlbumHoldsItsPhotosAndVideosNewestFirst() throws Exception {
        File trip = tmp.newFolder("Trip");
        photo(trip, "early.jpg", 2023, 5, 1, 8);
        photo(trip, "late.jpg", 2023, 5, 1, 12);
        File clip = new File(trip, "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[64]);
        }
        // Gives the clip the modification time of a 10 o'clock photo, so it falls between the 8
        // and 12 o'clock photos; that photo is kept in another folder so it is not part of Trip.
        clip.setLastModified(photo(tmp.newFolder("Other"), "other.jpg", 2023, 5, 1, 10).lastModified());
        MediaProvider.install(app, tmp.getRoot());

        // The loader looks albums up by this id: the decimal string of the hash of the lowercased
        // absolute path, so the test must build it the same way.
        String tripId = String.valueOf(trip.getAbsolutePath().toLowerCase().hashCode());
        MediaLoader loader = new MediaLoader(app, new ArrayList<>(Arrays.asList(tripId)), false, 0L,
                MediaLoader.LOAD_DIRTY_IMAGEVIDEO);
        List<String> titles = new ArrayList<>();
        for (MediaItem item : loader.loadMedia().getItems(true)) {
            titles.add(item.title);
        }
        // Newest first: 12 o'clock, then the clip at 10, then 8 o'clock; the video sits in the
        // same list as the photos.
        assertEquals(Arrays.asList("late.jpg", "clip.mp4", "early.jpg"), titles);
    }

    @Test
    public void favouritesAreTheStarredFiles() throws Exception {
        File dir = tmp.newFolder("Camera");
        photo(dir, "a.jpg", 2023, 5, 1, 8);
        // The starred file has an apostrophe in its name, so the favourite lookup must still match
        // a path that contains a quote.
        File starred = photo(dir, "it's.jpg", 2023, 5, 1, 9);
        MediaProvider.install(app, dir);

        // The favourite is set through a PhotoItem whose thumbUrl is the absolute path, and the
        // loader is built from the ids RedPointBridge has cached.
        PhotoItem item = new PhotoItem();
        item.thumbUrl = starred.getAbsolutePath();
        item.setFavorite(true);

        List<MediaItem> favourites = new MediaLoader(app, RedPointBridge.getCachedIds()).loadMedia().getItems(true);
        assertEquals(1, favourites.size());
        // Only the starred file comes back, matched by path; a.jpg in the same folder is left out.
        assertEquals(starred.getAbsolutePath(), favourites.get(0).path);
    }
}
