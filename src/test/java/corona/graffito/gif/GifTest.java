package corona.graffito.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import corona.graffito.Graffito;
import corona.graffito.image.SingleBitmapDrawable;
import corona.graffito.visual.ImageViewPlane;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A GIF of 6x4 pixels with a two-colour table; each frame is colour 1 throughout. */
    static byte[] gif(int frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("GIF89a".getBytes(), 0, 6);
        out.write(new byte[]{6, 0, 4, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xFF, 0, 0}, 0, 13);
        for (int f = 0; f < frames; f++) {
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0}, 0, 8);
            out.write(new byte[]{0x2C, 0, 0, 0, 0, 6, 0, 4, 0, 0, 2}, 0, 11);
            // 3-bit codes: a clear code before each pixel keeps the code size fixed, then the end code.
            byte[] data = new byte[19];
            for (int i = 0, pos = 0; i <= 48; i++) {
                int code = i == 48 ? 5 : i % 2 == 0 ? 4 : 1;
                for (int b = 0; b < 3; b++, pos++) {
                    data[pos / 8] |= (code >> b & 1) << pos % 8;
                }
            }
            out.write(data.length);
            out.write(data, 0, data.length);
            out.write(0);
        }
        out.write(0x3B);
        return out.toByteArray();
    }

    @Test
    public void metaDataReadsSizeAndFrameCount() {
        GifMetaData two = GifMetaData.parse(ByteBuffer.wrap(gif(2)));
        assertTrue(two.isParsed());
        assertEquals(6, two.getWidth());
        assertEquals(4, two.getHeight());
        assertTrue(two.isAnimated());

        GifMetaData one = GifMetaData.parse(ByteBuffer.wrap(gif(1)));
        assertTrue(one.isParsed());
        assertFalse(one.isAnimated());

        byte[] cut = gif(1);
        assertFalse(GifMetaData.parse(ByteBuffer.wrap(Arrays.copyOf(cut, 20))).isParsed());
        cut[0] = 'P';
        assertFalse(GifMetaData.parse(ByteBuffer.wrap(cut)).isParsed());
    }

    @Test
    public void animatedGifShowsStillFirstFrameWithoutNativeLibrary() throws Exception {
        File file = tmp.newFile("two.gif");
        Files.write(file.toPath(), gif(2));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);

        Graffito.with(activity).from(file).animate(true).into(view);
        long end = System.currentTimeMillis() + 10000;
        Drawable shown;
        while ((shown = ImageViewPlane.get(view).getDrawable()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertFalse(GifInfoHandle.libOk);
        assertEquals(6, ((SingleBitmapDrawable) shown).getBitmap().getWidth());
        assertEquals(0xFFFF0000, ((SingleBitmapDrawable) shown).getBitmap().getPixel(5, 3));
    }
}
