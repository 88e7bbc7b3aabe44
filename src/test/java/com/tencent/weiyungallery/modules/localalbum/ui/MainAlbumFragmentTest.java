/*
 * Starts the main frame on a media folder holding eight days of photos and checks the switch
 * between the day list and the month view. Tapping the title moves to month mode, where each day
 * has one cover. Tapping a cover is expected to return to day mode with that day's row scrolled
 * into view. collect walks the month fragment's views to find the covers in layout order.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import static com.tencent.weiyungallery.modules.localalbum.loader.PhotoLoaderTest.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.ExifInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyun.TestLogin;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.host.Device;
import com.tencent.weiyungallery.host.MediaProvider;
import com.tencent.weiyungallery.ui.activity.MainFrameActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainAlbumFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Device device = new Device();

    @Test
    public void photoTitleShowsMonthsAndACoverShowsTheDayListAtItsDay() throws Exception {
        File dir = tmp.newFolder("Camera");
        // six days of November fill more than a screen of day rows; 2026-10-20 is the last row
        for (int day = 1; day <= 6; day++) {
            photo(dir, day + ".jpg", 2026, 11, day, 10);
        }
        photo(dir, "21.jpg", 2026, 10, 21, 12);
        // taken on 2026-10-20, put on the device later
        ExifInterface exif = new ExifInterface(photo(dir, "20.jpg", 2026, 12, 1, 9).getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2026:10:20 11:00:00");
        exif.saveAttributes();
        // Installed before login and before the main frame starts, so the first load already sees
        // these files.
        MediaProvider.install(device.app(), dir);
        TestLogin.logIn();
        FragmentActivity main = (FragmentActivity) device.start(new Intent(device.app(), MainFrameActivity.class));
        device.waitIdle(1000);
        MainAlbumFragment album = (MainAlbumFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        RecyclerView days = (RecyclerView) main.findViewById(R.id.rectclerview);
        LinearLayoutManager rows = (LinearLayoutManager) days.getLayoutManager();
        int last = days.getAdapter().getItemCount() - 1;
        // The last row starts off screen, so the final check shows the cover tap scrolled to it.
        assertTrue(rows.findLastVisibleItemPosition() < last);

        main.findViewById(R.id.title_text).performClick();
        device.waitIdle(300);
        assertEquals(MainAlbumFragment.Mode.month, album.mode);
        List<View> covers = new ArrayList<>();
        collect(main.findViewById(R.id.fragment_container_month), covers);
        // Six November days plus 21 and 20 October give eight covers, one per day.
        assertEquals(8, covers.size());

        // Cover 7, the last in layout order, is the 20 October day.
        covers.get(7).performClick();
        device.waitIdle(300);
        assertEquals(MainAlbumFragment.Mode.day, album.mode);
        assertEquals(last, rows.findLastVisibleItemPosition());
    }

    private static void collect(View view, List<View> covers) {
        // Depth-first in child order, so covers come out in layout order; a view with id photo is
        // taken and its own children are not searched.
        if (view.getId() == R.id.photo) {
            covers.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), covers);
            }
        }
    }
}
