/*
 * Hosts IjkVideoView in a Robolectric activity and routes its state messages to a main-looper
 * handler. The handler records each message's obj as the state and its arg1. Time advances only
 * through idleFor on the paused main looper, so playback position follows virtual time exactly.
 * One test opens a header-only MP4 from TestMp4 and walks through metadata, start, pause, seek,
 * completion and restart. The other opens a path that does not exist and checks the error state
 * and that start is ignored.
 */
package com.tencent.weiyungallery.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * IjkVideoView with the player stand-in, as the player screen drives it: source, surface, prepare,
 * then start/pause/seek. The state messages (what 20, obj = state) are what the screen reacts to.
 */
@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private IjkVideoView view;
    /**
     * Every message is recorded, so the last entry is the most recent state.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * Overwritten by every message. It is only read right after the error state arrives.
     */
    private int errorWhat;
    /**
     * Counts seek-complete callbacks, so each seekTo must produce exactly one.
     */
    private int seeks;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new IjkVideoView(activity);
        activity.setContentView(view);
        // Returning true marks each message handled, so nothing else processes it.
        view.setHandler(new Handler(Looper.getMainLooper(), msg -> {
            states.add((Integer) msg.obj);
            errorWhat = msg.arg1;
            return true;
        }));
        view.setOnSeekCompleteListener(mp -> seeks++);
    }

    /** The display (the host's) gives the render view its surface once the view is laid out. */
    private void openWithSurface(String path) {
        view.setVideoPath(path);
        view.prepareVideo(true);
        // A zero-length idle runs the messages already queued by prepare without moving the clock,
        // so metadata and state are ready for the asserts.
        idle(Duration.ZERO);
    }

    /**
     * Advances the main looper's clock by time and runs every task that falls due.
     */
    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void playsPausesSeeksAndCompletes() throws Exception {
        // Duration 5000 ms, 320x240, rotation 90. These values come back through getDuration,
        // getVideoWidth and getRotate.
        File clip = TestMp4.write(tmp.newFile("clip.mp4"), 5000, 320, 240, 90);

        openWithSurface(clip.getPath());
        assertEquals(Integer.valueOf(2), states.get(states.size() - 1));
        assertEquals(5000, view.getDuration());
        assertEquals(320, view.getVideoWidth());
        // 90 degrees makes isRotated true, while getVideoWidth still reports the stored 320.
        assertEquals(90, view.getRotate());
        assertTrue(view.isRotated());

        view.start();
        idle(Duration.ofMillis(1000));
        assertTrue(view.isPlaying());
        // The position equals the virtual time elapsed since start: 1000 ms.
        assertEquals(1000, view.getCurrentPosition());

        view.pause();
        idle(Duration.ofMillis(1000));
        assertTrue(view.isPaused());
        // A further 1000 ms while paused leaves the position at 1000.
        assertEquals(1000, view.getCurrentPosition());

        view.seekTo(4000);
        // The seek completes on the next looper pass without any clock advance.
        idle(Duration.ZERO);
        assertEquals(1, seeks);
        assertEquals(4000, view.getCurrentPosition());

        view.start();
        // 4000 + 999 = 4999 is still below the 5000 ms duration, so the clip plays on. One more
        // millisecond reaches 5000 and completes it.
        idle(Duration.ofMillis(999));
        assertTrue(view.isPlaying());
        idle(Duration.ofMillis(1));
        assertTrue(view.isCompleted());
        assertEquals(Integer.valueOf(5), states.get(states.size() - 1));

        // play again after the end starts from the beginning
        view.start();
        // 500 ms after the restart the position is 500, not 4500 or 5500.
        idle(Duration.ofMillis(500));
        assertEquals(500, view.getCurrentPosition());
    }

    @Test
    public void missingFileEndsInTheErrorState() {
        openWithSurface(new File(tmp.getRoot(), "gone.mp4").getPath());
        // Error state -1 with arg1 1. The start call after it must leave the view not playing.
        assertEquals(Integer.valueOf(-1), states.get(states.size() - 1));
        assertEquals(1, errorWhat);
        view.start();
        assertFalse(view.isPlaying());
    }
}
