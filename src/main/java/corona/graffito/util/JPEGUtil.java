/*
 * Builds JPEG data of any declared size from one cached template. A tiny real JPEG is encoded once
 * and the offset of its baseline frame header recorded. Each call copies the template and patches
 * width and height there.
 */
package corona.graffito.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class JPEGUtil {

    private static byte[] template;
    /**
     * Index of the first FF C0 marker in the template; it is set only once template() has run.
     */
    private static int sofOffset;

    /**
     * Writes into {@code reuse} (or a new buffer if it is too small) a JPEG whose frame header
     * declares {@code width} x {@code height}. Only one block of scan data follows, so a decoder
     * fills the rest of the frame.
     */
    public static ByteBuffer create(ByteBuffer reuse, int width, int height) {
        byte[] jpeg = template();
        // reuse is taken only if it is array-backed and holds the whole template; otherwise a
        // buffer of the exact size is made.
        ByteBuffer buffer = reuse != null && reuse.hasArray() && reuse.capacity() >= jpeg.length
                ? reuse : ByteBuffer.allocate(jpeg.length);
        buffer.clear();
        buffer.put(jpeg);
        // flip sets the limit to the template length and the position to 0; the absolute putShort
        // calls below leave both unchanged.
        buffer.flip();
        // SOF0: marker(2) length(2) precision(1) height(2) width(2)
        buffer.putShort(sofOffset + 5, (short) height);
        buffer.putShort(sofOffset + 7, (short) width);
        return buffer;
    }

    private static synchronized byte[] template() {
        if (template == null) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 1, out);
            bitmap.recycle();
            byte[] jpeg = out.toByteArray();
            for (int i = 0; i + 1 < jpeg.length; i++) {
                if ((jpeg[i] & 0xFF) == 0xFF && (jpeg[i + 1] & 0xFF) == 0xC0) {
                    sofOffset = i;
                    break;
                }
            }
            template = jpeg;
        }
        return template;
    }

    private JPEGUtil() {
    }
}
