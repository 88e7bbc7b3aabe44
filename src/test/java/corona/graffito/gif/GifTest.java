/*
 * Builds small GIF89a files in memory and checks two paths: GifMetaData.parse reading size and
 * frame count, and a full Graffito load into an ImageView whose animation is sampled. Every pixel
 * of a frame has one colour, so a single pixel identifies the frame shown. The animation test runs
 * the main looper by hand and sleeps so that work on other threads can finish.
 */
package corona.graffito.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import corona.graffito.Graffito;
import corona.graffito.visual.ImageViewPlane;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE mode makes Robolectric draw real pixels, which the colour checks on the snapshot need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A GIF of 6x4 pixels with a four-colour table; frames are red, green, blue, red, ... throughout. */
    static byte[] gif(int frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("GIF89a".getBytes(), 0, 6);
        out.write(new byte[]{6, 0, 4, 0, (byte) 0x81, 0, 0, 0, 0, 0,
                (byte) 0xFF, 0, 0, 0, (byte) 0xFF, 0, 0, 0, (byte) 0xFF}, 0, 19);
        for (int f = 0; f < frames; f++) {
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0}, 0, 8);
            out.write(new byte[]{0x2C, 0, 0, 0, 0, 6, 0, 4, 0, 0, 2}, 0, 11);
            // 3-bit codes: a clear code before each pixel keeps the code size fixed, then the end code.
            byte[] data = new byte[19];
            // 24 pixels take two codes each, plus one end code: 49 codes of 3 bits make 147 bits,
            // which fill the 19 data bytes.
            for (int i = 0, pos = 0; i <= 48; i++) {
                // Even i gives the clear code 4, odd i gives the colour index f % 3 + 1 (frames 0
                // to 3 use 1, 2, 3, 1), and i == 48 gives the end code 5.
                int code = i == 48 ? 5 : i % 2 == 0 ? 4 : f % 3 + 1;
                for (int b = 0; b < 3; b++, pos++) {
                    // Bits are packed least significant first: bit b lands at bit pos % 8 of byte
                    // pos / 8, so the first code, 4, sets bit 2 of data[0].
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
        // Twenty bytes end inside the 25 bytes of signature, screen description and colour table,
        // so parsing must fail.
        assertFalse(GifMetaData.parse(ByteBuffer.wrap(Arrays.copyOf(cut, 20))).isParsed());
        cut[0] = 'P';
        assertFalse(GifMetaData.parse(ByteBuffer.wrap(cut)).isParsed());
    }

    @Test
    public void threeFrameGifRendersItsFramesInOrder() throws Exception {
        File file = tmp.newFile("three.gif");
        Files.write(file.toPath(), gif(3));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);

        Graffito.with(activity).from(file).animate(true).into(view);
        Bitmap shot = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        StringBuilder frames = new StringBuilder();
        long end = System.currentTimeMillis() + 10000;
        // Five colour changes mean some frame was shown after the last one, which proves the
        // animation wraps around; the loop gives up after ten seconds of wall time.
        while (frames.length() < 5) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
            Drawable shown = ImageViewPlane.get(view).getDrawable();
            if (shown == null) continue;
            // Bounds of 6x4 make the drawable cover the whole snapshot bitmap.
            shown.setBounds(0, 0, 6, 4);
            shown.draw(new Canvas(shot));
            int colour = shot.getPixel(5, 3);
            char frame = colour == 0xFFFF0000 ? 'r' : colour == 0xFF00FF00 ? 'g' : colour == 0xFF0000FF ? 'b' : '?';
            // Only changes are recorded, so repeated draws of one frame add a single letter.
            if (frames.length() == 0 || frames.charAt(frames.length() - 1) != frame) frames.append(frame);
        }
        // Containment allows any starting frame but requires red, green, blue in that order:
        // "gbrgb" passes, while "rbgrb" or any '?' fails.
        assertTrue(frames.toString(), "rgbrgbr".contains(frames));
    }
}
