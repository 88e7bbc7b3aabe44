/*
 * open() builds a PhotoItem with mediaKind 2 and a local file path and passes it under
 * "video_item". It runs the activity through setup, then advances 500 ms of main-looper time so
 * preparation and autoplay finish. player() finds the IjkVideoView by id. One test checks
 * autoplay, the formatted length label and pause on tap. The other checks that a missing file does
 * not play and raises the error toast.
 */
package com.tencent.weiyungallery.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The player screen on a local video: it plays the file itself, pauses on tap, and shows a missing file's error. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private VideoPlayActivity open(String path) {
        PhotoItem item = new PhotoItem();
        // Only mediaKind and videoUrl are set, and the URL is a plain file path.
        item.mediaKind = 2;
        item.videoUrl = path;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("video_item", item);
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // 500 ms of virtual time lets the queued prepare and start messages run before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    private static IjkVideoView player(VideoPlayActivity activity) {
        return (IjkVideoView) activity.findViewById(R.id.media_view);
    }

    @Test
    public void localVideoPlaysAndPausesOnTap() throws Exception {
        File clip = TestMp4.write(tmp.newFile("clip.mp4"), 5000, 320, 240, 0);

        VideoPlayActivity activity = open(clip.getPath());
        assertTrue(player(activity).isPlaying());
        // The 5000 ms written by TestMp4 shows as minutes:seconds, "00:05".
        assertEquals("00:05", ((TextView) activity.findViewById(R.id.total_length)).getText().toString());

        activity.findViewById(R.id.play_btn).performClick();
        // idle runs what the click posted without advancing the clock, so the position does not
        // move.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player(activity).isPaused());
    }

    @Test
    public void missingFileShowsThePlaybackError() {
        // The file is never created under the temporary root, so opening it fails.
        VideoPlayActivity activity = open(new File(tmp.getRoot(), "gone.mp4").getPath());
        assertFalse(player(activity).isPlaying());
        // The toast uses a custom view, so the text is read from its toast_text child.
        TextView tip = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("播放错误", tip.getText().toString());
    }
}
