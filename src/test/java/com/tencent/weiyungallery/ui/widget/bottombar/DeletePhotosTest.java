/*
 * Robolectric tests that write real files into a temporary Camera folder and point the media
 * provider at it. They load those files back through PhotoLoader, hand the resulting items to the
 * multi- or single-item operation fragment, and run the matching delete task. Each test then
 * checks what is left on disk and, in the first test, in the images table.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import com.tencent.weiyungallery.host.MediaProvider;
import com.tencent.weiyungallery.modules.localalbum.adapter.PhotoGroup;
import com.tencent.weiyungallery.modules.localalbum.loader.PhotoLoader;
import com.tencent.weiyungallery.modules.localalbum.loader.PhotoLoaderTest;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.video.TestMp4;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The selection bar's delete task removes the selected files and their media rows. */
@RunWith(RobolectricTestRunner.class)
public class DeletePhotosTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deleteRemovesTheSelectedFilesAndRowsOnly() throws Exception {
        File dir = tmp.newFolder("Camera");
        File a = PhotoLoaderTest.photo(dir, "a.jpg", 2023, 3, 3, 10);
        File b = PhotoLoaderTest.photo(dir, "b.jpg", 2023, 3, 3, 11);
        // c.jpg is left out of the selection, so it shows that the delete touches only the chosen
        // items.
        File c = PhotoLoaderTest.photo(dir, "c.jpg", 2023, 3, 4, 10);
        MediaProvider.install(app, dir);
        ArrayList<PhotoItem> selected = new ArrayList<>();
        // The selection is built from the loader's own groups rather than from hand-made items, so
        // the task receives items exactly as the gallery loads them.
        for (PhotoGroup group : new PhotoLoader(app, 3, true).buildResult().photoGroups) {
            for (PhotoItem photo : group.photos) {
                if (!photo.fileName.equals("c.jpg")) selected.add(photo);
            }
        }
        MultiPhotoOperationFragment bar = MultiPhotoOperationFragment.newInstance(MultiPhotoOperationFragment.newArguments());
        bar.setItem(selected);

        // Calling doInBackground directly runs the task body on the test thread with no executor.
        // The size of 2 matches the two selected items.
        assertEquals(2, new DeleteMultiTask(bar).doInBackground().size());

        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
        // The query has no selection, so it returns every image row. A count of 1 whose path is
        // c's proves that the rows for a and b were removed and c's was kept.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(c.getPath(), cursor.getString(0));
        }
    }

    @Test
    public void deleteOfOneVideoRemovesTheVideoFile() throws Exception {
        File dir = tmp.newFolder("Camera");
        File clip = TestMp4.write(new File(dir, "clip.mp4"), 1000, 320, 240, 0);
        MediaProvider.install(app, dir);
        // The folder holds only the clip, so the first item of the first group is that video.
        PhotoItem video = new PhotoLoader(app, 3, true).buildResult().photoGroups.get(0).photos.get(0);
        SinglePhotoOperationFragment bar = SinglePhotoOperationFragment.newInstance(null);
        bar.setItem(video);

        // The single-item task reports its outcome as a boolean, and true is expected here.
        assertTrue(new DeleteSingleTask(bar).doInBackground());

        assertFalse(clip.exists());
    }
}
