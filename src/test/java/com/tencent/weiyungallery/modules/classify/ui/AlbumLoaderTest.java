/*
 * Builds a folder tree under external storage: Pictures/Trip has five photos and a clip,
 * Pictures/Shots has three photos, DCIM/Camera has two. It then checks that AlbumLoader lists
 * Camera first and counts photos and videos together. MediaProvider is installed at the common
 * root so that all three folders are scanned.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import static com.tencent.weiyungallery.modules.localalbum.loader.PhotoLoaderTest.photo;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.tencent.weiyungallery.data.AlbumEntity;
import com.tencent.weiyungallery.host.MediaProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlbumLoaderTest {
    @Test
    public void foldersListCameraFirstWithPhotoAndVideoCounts() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The parent of DCIM also holds Pictures, so a single install covers every folder.
        File root = dcim.getParentFile();
        File camera = new File(dcim, "Camera");
        File trip = new File(root, "Pictures/Trip");
        File shots = new File(root, "Pictures/Shots");
        for (int i = 0; i < 5; i++) {
            // Five photos taken on 1 May, at hours 8 through 12.
            photo(trip, i + ".jpg", 2023, 5, 1, 8 + i);
        }
        try (FileOutputStream out = new FileOutputStream(new File(trip, "clip.mp4"))) {
            out.write(new byte[64]);
        }
        for (int i = 0; i < 3; i++) {
            photo(shots, i + ".jpg", 2023, 5, 2, 8 + i);
        }
        photo(camera, "1.jpg", 2023, 5, 3, 8);
        photo(camera, "2.jpg", 2023, 5, 3, 9);
        MediaProvider.install(RuntimeEnvironment.getApplication(), root);

        List<String> folders = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (AlbumEntity album : new AlbumLoader(RuntimeEnvironment.getApplication()).loadAlbums()) {
            folders.add(album.bucketName);
            counts.add(album.imageCount);
        }
        // Camera leads even though it has the fewest items; Trip comes before Shots although
        // Shots' photos are newer.
        assertEquals(Arrays.asList("Camera", "Trip", "Shots"), folders);
        // Trip counts 6 because its clip is counted along with the five photos.
        assertEquals(Arrays.asList(2, 6, 3), counts);
    }
}
