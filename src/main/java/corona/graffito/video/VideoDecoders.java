/*
 * Turns a video's rendered frame into a Bitmap image or a temporary image file. Both shared
 * decoders go through decodeImpl, which takes the VideoFile's cached frame and picks an output
 * size from the sampler and any hardware texture limit. It then either redraws the frame into a
 * new engine bitmap or hands over the frame itself, and the file decoder encodes that result to a
 * temp file.
 */
package corona.graffito.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import corona.graffito.Graffito;
import corona.graffito.bitmap.BitmapEngine;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.image.DecodeException;
import corona.graffito.image.Decoder;
import corona.graffito.image.FileImage;
import corona.graffito.image.HACMode;
import corona.graffito.image.HACPolicy;
import corona.graffito.image.Image;
import corona.graffito.image.Quality;
import corona.graffito.image.Sampler;
import corona.graffito.io.StrictIO;
import corona.graffito.util.Hardware;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoDecoders {
    /**
     * {@link VideoFile} to {@code android.graphics.Bitmap} decoder.
     */
    public static final ToBitmapDecoder TO_BITMAP_DECODER = new ToBitmapDecoder();

    /**
     * {@link VideoFile} to {@link java.io.File} decoder.
     */
    public static final ToFileDecoder TO_FILE_DECODER = new ToFileDecoder();

    /**
     * Expected sizes of -1 fall back to the frame's own size. The image's scale is sample squared,
     * the area ratio: a 1920x1080 frame sampled by 0.5 gives 960x540 and a scale of 0.25.
     */
    static Image<Bitmap> decodeImpl(VideoFile vf, int expectW, int expectH, Sampler sampler,
                                    Quality quality, HACPolicy hp, Options options)
            throws DecodeException {

        final Bitmap originalBitmap = vf.getFrame();

        final int inW = originalBitmap.getWidth();
        final int inH = originalBitmap.getHeight();
        final int ew = expectW != -1 ? expectW : inW;
        final int eh = expectH != -1 ? expectH : inH;

        // Determine the scale ratio of a dimension to which the specified image
        // size should be sampled
        float sample = sampler.getScale(ew, eh, inW, inH);
        // Only downscaling is done: a factor above 1 or not positive is treated as 1, keeping the
        // frame size.
        if (sample > 1.0f || sample <= 0.0f) {
            sample = 1.0f;
        }
        int outW = Math.round(sample * inW);
        int outH = Math.round(sample * inH);

        HACMode hm = hp.getHACMode(Bitmap.class);
        if (hm == HACMode.HARD_SCALE) {
            // for hard acceleration in-use, the sampled image size can not
            // exceed hardware texture size limits.
            int m = Hardware.maxTextureSize();
            // Each side over the limit is clamped and the other scaled in integer arithmetic: with
            // a limit of 2048, 4096x2048 becomes 2048x1024 and sample becomes 0.5.
            if (outW > m) {
                outH = outH * m / outW;   // keep proportion
                outW = m;
            }
            if (outH > m) {
                outW = outW * m / outH;   // keep proportion
                outH = m;
            }

            // the scale actually applied after fitting the texture limits
            sample = (outW * 1.0f / inW);
        }

        BitmapEngine be = Graffito.get().bitmapEngine();

        Bitmap.Config config = originalBitmap.getConfig();
        // Economy quality turns ARGB_8888 into RGB_565, halving bytes per pixel; any other config
        // is kept.
        if (config == Bitmap.Config.ARGB_8888 && quality == Quality.ECONOMY) {
            config = Bitmap.Config.RGB_565;
        }

        // if the size or the bitmap config changes
        if (outW != inW || outH != inH || config != originalBitmap.getConfig()) {
            boolean scaled = false;
            Bitmap sampledBitmap = null;
            try {
                // The engine that supplies the new bitmap is also passed as the returned image's
                // releaser.
                sampledBitmap = be.create(outW, outH, config);

                Canvas canvas = new Canvas(sampledBitmap);
                Rect dst = new Rect(0, 0, outW, outH);
                Paint paint = new Paint();
                paint.setDither(true);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(originalBitmap, null, dst, paint);
                // Detaches the canvas so it keeps no reference to the bitmap handed to the image.
                canvas.setBitmap(null);

                scaled = true;

                return new VideoImage(sampledBitmap, be, 1.0 * sample * sample);
            } catch (BitmapException e) {
                throw new DecodeException("Unable to create a new bitmap.", e);
            } finally {
                // scaled is set only after drawing succeeds, so a failure on the way gives the new
                // bitmap back to the engine, while the source frame stays cached in the VideoFile.
                if (!scaled) {
                    be.release(sampledBitmap);
                }
            }
        } else {
            // The frame itself becomes the image's bitmap, so the cache drops it without
            // recycling; otherwise VideoFile.close would recycle a bitmap the image still uses.
            vf.clearFrame();

            return new VideoImage(originalBitmap, be, 1.0 * sample * sample);
        }
    }

    public static class ToBitmapDecoder extends Decoder<VideoFile, Bitmap> {
        @Override
        public boolean accept(VideoFile vf, Options options) {
            // Every VideoFile is accepted; failures surface from decode as DecodeException.
            return true;
        }

        @Override
        public Image<Bitmap> decode(VideoFile vf, int expectW, int expectH, Sampler sampler,
                                    Quality quality, HACPolicy hp, Options options)
                throws DecodeException {
            return VideoDecoders.decodeImpl(vf, expectW, expectH, sampler, quality, hp, options);
        }
    }

    public static class ToFileDecoder extends Decoder<VideoFile, File> {
        @Override
        public boolean accept(VideoFile vf, Options options) {
            return true;
        }

        @Override
        public Image<File> decode(VideoFile vf, int expectW, int expectH, Sampler sampler,
                                  Quality quality, HACPolicy hp, Options options)
                throws DecodeException {

            // The intermediate bitmap image is closed in the finally block whether or not writing
            // succeeds, so only the file outlives this call.
            Image<Bitmap> image = VideoDecoders.decodeImpl(vf, expectW, expectH, sampler, quality, hp, options);
            File file = Graffito.get().newTempFile();

            FileOutputStream os = null;
            try {
                if (!image.canEncode()) {
                    throw new DecodeException("Video rendered but cannot encode: " + image);
                }
                // Opened without append, so any existing content of the temp file is replaced.
                os = StrictIO.openFileOutput(file, false);
                image.encodeTo(os);
                return new FileImage(file);
            } catch (IOException e) {
                throw new DecodeException("I/O errors during writing file: " + file, e);
            } finally {
                Objects.closeSilently(image);
                Objects.closeSilently(os);
            }
        }
    }
}
