package com.tencent.weiyungallery.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * IjkVideoView with the player stand-in, as the player screen drives it: source, surface, prepare,
 * then start/pause/seek. The state messages (what 20, obj = state) are what the screen reacts to.
 */
@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private IjkVideoView view;
    private final List<Integer> states = new ArrayList<>();
    private int errorWhat;
    private int seeks;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new IjkVideoView(activity);
        activity.setContentView(view);
        view.setHandler(new Handler(Looper.getMainLooper(), msg -> {
            states.add((Integer) msg.obj);
            errorWhat = msg.arg1;
            return true;
        }));
        view.setOnSeekCompleteListener(mp -> seeks++);
    }

    @After
    public void tearDown() {
        DataSource.reset();
    }

    /** The display gives the render view its surface, as a device does once the view is drawn. */
    private void openWithSurface(String path) {
        view.setVideoPath(path);
        view.prepareVideo(true);
        TextureView texture = (TextureView) view.getChildAt(0);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        idle(Duration.ZERO);
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void playsPausesSeeksAndCompletes() throws Exception {
        File clip = tmp.newFile("clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0});
        // The host's media retriever has no parser: it answers what a device reads from this file.
        DataSource source = DataSource.toDataSource(clip.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");

        openWithSurface(clip.getPath());
        assertEquals(Integer.valueOf(2), states.get(states.size() - 1));
        assertEquals(5000, view.getDuration());
        assertEquals(320, view.getVideoWidth());
        assertEquals(90, view.getRotate());
        assertTrue(view.isRotated());

        view.start();
        idle(Duration.ofMillis(1000));
        assertTrue(view.isPlaying());
        assertEquals(1000, view.getCurrentPosition());

        view.pause();
        idle(Duration.ofMillis(1000));
        assertTrue(view.isPaused());
        assertEquals(1000, view.getCurrentPosition());

        view.seekTo(4000);
        idle(Duration.ZERO);
        assertEquals(1, seeks);
        assertEquals(4000, view.getCurrentPosition());

        view.start();
        idle(Duration.ofMillis(999));
        assertTrue(view.isPlaying());
        idle(Duration.ofMillis(1));
        assertTrue(view.isCompleted());
        assertEquals(Integer.valueOf(5), states.get(states.size() - 1));

        // play again after the end starts from the beginning
        view.start();
        idle(Duration.ofMillis(500));
        assertEquals(500, view.getCurrentPosition());
    }

    @Test
    public void missingFileEndsInTheErrorState() {
        openWithSurface(new File(tmp.getRoot(), "gone.mp4").getPath());
        assertEquals(Integer.valueOf(-1), states.get(states.size() - 1));
        assertEquals(1, errorWhat);
        view.start();
        assertFalse(view.isPlaying());
    }
}
