// Stand-in for the image loader's native GIF decoder (libgraffito-gif): its load and the native methods of GifInfoHandle.
package corona.graffito.gif;

import android.graphics.Bitmap;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Decodes with the JDK's GIF reader. A handle keeps the reader and the composed screen; each renderFrame
 * disposes of the frame before as the GIF says, draws the next frame (after the last, the first again),
 * copies the screen into the bitmap at the sample set by setOptions and answers the frame's delay in ms.
 */
@Implements(GifInfoHandle.class)
public class ShadowGifInfoHandle {

    private static final AtomicLong lastHandle = new AtomicLong();
    private static final Map<Long, Gif> gifs = new ConcurrentHashMap<Long, Gif>();

    /** The library loads. */
    @Implementation
    protected static void __staticInitializer__() {
        // Robolectric runs this method in place of GifInfoHandle's own static initializer, so
        // nothing is loaded here; the only effect is that the static libOk field is set to true.
        ReflectionHelpers.setStaticField(GifInfoHandle.class, "libOk", true);
    }

    /**
     * Robolectric runs these static methods in place of GifInfoHandle's methods with the same
     * signatures. The handle they pass around is a count from lastHandle, starting at 1, that keys
     * the gifs map; it is not a native pointer, and 0 means the file could not be opened.
     */
    @Implementation
    protected static long openFile(String path, boolean justDecodeMetaData) {
        try {
            long ptr = lastHandle.incrementAndGet();
            gifs.put(ptr, new Gif(new File(path)));
            return ptr;
        } catch (Exception e) {
            return 0;
        }
    }

    @Implementation
    protected static int getWidth(long ptr) {
        Gif gif = gifs.get(ptr);
        return gif == null ? 0 : gif.width;
    }

    @Implementation
    protected static int getHeight(long ptr) {
        Gif gif = gifs.get(ptr);
        return gif == null ? 0 : gif.height;
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        Gif gif = gifs.get(ptr);
        return gif == null ? 0 : gif.frames;
    }

    @Implementation
    protected static boolean isOpaque(long ptr) {
        Gif gif = gifs.get(ptr);
        return gif != null && gif.opaque;
    }

    @Implementation
    protected static void setOptions(long ptr, int sample, boolean opaque) {
        Gif gif = gifs.get(ptr);
        if (gif != null) gif.sample = Math.max(1, sample);
    }

    @Implementation
    protected static long renderFrame(long ptr, Bitmap bitmap) {
        Gif gif = gifs.get(ptr);
        try {
            return gif == null ? 0 : gif.render(bitmap);
        } catch (Exception e) {
            return 0;
        }
    }

    @Implementation
    protected static void free(long ptr) {
        Gif gif = gifs.remove(ptr);
        if (gif != null) gif.close();
    }

    private static final class Gif {
        final ImageInputStream in;
        final ImageReader reader;
        final int width, height, frames;
        boolean opaque = true;
        volatile int sample = 1;
        BufferedImage screen, saved;
        int next;
        String disposal = "none";
        int[] area = new int[4];

        Gif(File file) throws Exception {
            in = ImageIO.createImageInputStream(file);
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) throw new IllegalArgumentException("not an image: " + file);
            reader = readers.next();
            reader.setInput(in, false, false);
            IIOMetadataNode screenNode = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"),
                    "LogicalScreenDescriptor");
            width = Integer.parseInt(screenNode.getAttribute("logicalScreenWidth"));
            height = Integer.parseInt(screenNode.getAttribute("logicalScreenHeight"));
            frames = reader.getNumImages(true);
            for (int i = 0; i < frames; i++) {
                IIOMetadataNode frame = meta(i);
                IIOMetadataNode control = child(frame, "GraphicControlExtension");
                IIOMetadataNode place = child(frame, "ImageDescriptor");
                if (control != null && ("TRUE".equals(control.getAttribute("transparentColorFlag"))
                        || "restoreToBackgroundColor".equals(control.getAttribute("disposalMethod")))
                        || i == 0 && (Integer.parseInt(place.getAttribute("imageLeftPosition")) != 0
                        || Integer.parseInt(place.getAttribute("imageTopPosition")) != 0
                        || Integer.parseInt(place.getAttribute("imageWidth")) < width
                        || Integer.parseInt(place.getAttribute("imageHeight")) < height)) {
                    opaque = false;
                }
            }
        }

        private IIOMetadataNode meta(int frame) throws Exception {
            return (IIOMetadataNode) reader.getImageMetadata(frame).getAsTree("javax_imageio_gif_image_1.0");
        }

        private static IIOMetadataNode child(org.w3c.dom.Node node, String name) {
            for (org.w3c.dom.Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (name.equals(c.getNodeName())) return (IIOMetadataNode) c;
            }
            return null;
        }

        synchronized long render(Bitmap bitmap) throws Exception {
            if (screen == null || next >= frames) {
                screen = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                next = 0;
                disposal = "none";
            }
            Graphics2D g = screen.createGraphics();
            if ("restoreToBackgroundColor".equals(disposal)) {
                g.setComposite(AlphaComposite.Clear);
                g.fillRect(area[0], area[1], area[2], area[3]);
                g.setComposite(AlphaComposite.SrcOver);
            } else if ("restoreToPrevious".equals(disposal) && saved != null) {
                screen.setData(saved.getRaster());
            }
            IIOMetadataNode frame = meta(next);
            IIOMetadataNode control = child(frame, "GraphicControlExtension");
            IIOMetadataNode place = child(frame, "ImageDescriptor");
            BufferedImage image = reader.read(next);
            area = new int[]{Integer.parseInt(place.getAttribute("imageLeftPosition")),
                    Integer.parseInt(place.getAttribute("imageTopPosition")), image.getWidth(), image.getHeight()};
            disposal = control == null ? "none" : control.getAttribute("disposalMethod");
            if ("restoreToPrevious".equals(disposal)) {
                saved = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                saved.setData(screen.getRaster());
            }
            g.drawImage(image, area[0], area[1], null);
            g.dispose();
            next++;

            // The sampled screen (every sample-th pixel) is stretched over the bitmap.
            int bw = bitmap.getWidth(), bh = bitmap.getHeight(), s = sample;
            int sw = (width + s - 1) / s, sh = (height + s - 1) / s;
            int[] pixels = new int[bw * bh];
            for (int y = 0; y < bh; y++) {
                for (int x = 0; x < bw; x++) {
                    pixels[y * bw + x] = screen.getRGB(Math.min(width - 1, x * sw / bw * s),
                            Math.min(height - 1, y * sh / bh * s));
                }
            }
            bitmap.setPixels(pixels, 0, bw, 0, 0, bw, bh);
            return control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10L;
        }

        synchronized void close() {
            reader.dispose();
            try {
                in.close();
            } catch (Exception ignore) {
                // nothing more to free
            }
        }
    }
}
