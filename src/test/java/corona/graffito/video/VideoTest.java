package corona.graffito.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import corona.graffito.Graffito;
import corona.graffito.image.SingleBitmapDrawable;
import corona.graffito.visual.ImageViewPlane;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        DataSource.reset();
    }

    @Test
    public void videoFileShowsTheFrameOfTheMediaRetriever() throws Exception {
        File clip = tmp.newFile("clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0});
        // The host's media retriever has no codec: it answers with the frame given for the descriptor.
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip");
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GREEN);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("clip"), 1, frame);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);

        Graffito.with(activity).from(clip).into(view);
        long end = System.currentTimeMillis() + 10000;
        Drawable shown;
        while ((shown = ImageViewPlane.get(view).getDrawable()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Bitmap bitmap = ((SingleBitmapDrawable) shown).getBitmap();
        assertEquals(40, bitmap.getWidth());
        assertEquals(Color.GREEN, bitmap.getPixel(20, 15));
    }
}
