/*
 * Loads an MP4 written by TestMp4 into an ImageView through Graffito and checks that the shown
 * bitmap is the frame ShadowMediaMetadataRetriever produces, matched by its width and fixed
 * colour.
 */
package corona.graffito.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.tencent.weiyungallery.host.ShadowMediaMetadataRetriever;
import com.tencent.weiyungallery.video.TestMp4;

import corona.graffito.Graffito;
import corona.graffito.image.SingleBitmapDrawable;
import corona.graffito.visual.ImageViewPlane;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void videoFileShowsTheFrameOfTheMediaRetriever() throws Exception {
        // The host's media framework has no codec: a frame is the size the header gives, in one colour.
        File clip = TestMp4.write(tmp.newFile("clip.mp4"), 2000, 40, 30, 0);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);

        Graffito.with(activity).from(clip).into(view);
        long end = System.currentTimeMillis() + 10000;
        Drawable shown;
        // Polls until the plane holds a drawable, running main-looper messages each pass so the
        // result can reach the view, and fails after ten seconds.
        while ((shown = ImageViewPlane.get(view).getDrawable()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The cast expects the frame to be shown as a SingleBitmapDrawable; any other drawable
        // fails the test with a ClassCastException.
        Bitmap bitmap = ((SingleBitmapDrawable) shown).getBitmap();
        assertEquals(40, bitmap.getWidth());
        // FRAME_COLOR comes from the retriever shadow, so a match at (20, 15) shows the bitmap is
        // that frame and not something drawn elsewhere.
        assertEquals(ShadowMediaMetadataRetriever.FRAME_COLOR, bitmap.getPixel(20, 15));
    }
}
