/*
 * Decodes an image from a rewindable stream or a byte range into a Bitmap and wraps it in a
 * BitmapImage. The two decoder singletons only pick the input form and resolve the HAC mode for
 * Bitmap, then pass everything to decodeImpl. decodeImpl detects the format and bounds, reads the
 * JPEG EXIF orientation, and picks a power-of-two sub-sample from the sampler's scale. It then
 * decodes through the shared BitmapEngine and redraws the result onto a new bitmap when it must be
 * rotated, flipped or shrunk further. A stream is rewound after each read so every later step
 * starts at its first byte.
 */
package corona.graffito.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;

import corona.graffito.Config;
import corona.graffito.Graffito;
import corona.graffito.bitmap.BitmapEngine;
import corona.graffito.bitmap.BitmapException;
import corona.graffito.bitmap.BitmapOptions;
import corona.graffito.io.RewindableStream;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Hardware;
import corona.graffito.util.Options;

import java.io.IOException;

public class BitmapDecoders {

    // compile-time false guard; keeps the BitmapException catch around the decode calls legal
    private static final boolean PROTECTED_CODE = false;

    public static final StreamDecoder FROM_STREAM_DECODER = new StreamDecoder();

    /**
     * Accepts any stream, so the format check happens only inside decodeImpl, which throws
     * DecodeException for an unknown format.
     */
    public static class StreamDecoder extends Decoder<RewindableStream, Bitmap> {
        @Override
        public boolean accept(RewindableStream rewindable, Options options) {
            return true;
        }

        @Override
        public Image<Bitmap> decode(RewindableStream data, int width, int height, Sampler sampler, Quality quality, HACPolicy hacPolicy, Options options) throws DecodeException {
            return BitmapDecoders.decodeImpl(data, null, 0, 0, width, height, sampler, quality, hacPolicy.getHACMode(Bitmap.class), options);
        }
    }

    public static final BytesDecoder FROM_BYTES_DECODER = new BytesDecoder();

    /**
     * Unlike the stream decoder, screens the bytes by format in accept, so unknown data is refused
     * before any decoding starts.
     */
    public static class BytesDecoder extends Decoder<ByteChunk, Bitmap> {
        @Override
        public boolean accept(ByteChunk bytes, Options options) {
            return ImageDetective.getFormat(bytes) != ImageFormat.UNKNOWN;
        }

        @Override
        public Image<Bitmap> decode(ByteChunk data, int width, int height, Sampler sampler, Quality quality, HACPolicy hacPolicy, Options options) throws DecodeException {
            // Passes the chunk's backing array with its offset and size, so only that range of the
            // array is read.
            return BitmapDecoders.decodeImpl(null, data.array(), data.offset(), data.size(), width, height, sampler, quality, hacPolicy.getHACMode(Bitmap.class), options);
        }
    }

    /*
        main process:
        1. read bitmap meta info
        2. determine the right subSample factor according to width/height/sampler
        3. determine the bitmap config (RGB_565/ARGB_8888)
        4. rotate and scale the bitmap, if needed
     */
    static Image<Bitmap> decodeImpl(RewindableStream stream, byte[] bytes, int offset, int size, int width, int height, Sampler sampler, Quality quality, HACMode hacMode, Options options) throws DecodeException {
        final long startTime = SystemClock.uptimeMillis();
        Bitmap result = null;
        final BitmapEngine engine = Graffito.get().bitmapEngine();

        // 1. read bitmap meta info
        final ImageFormat format;
        final BitmapOptions bitmapOptions;
        if (stream != null) {
            try {
                format = ImageDetective.getFormat(stream);
                // Format detection and bounds inspection both consume bytes, and the decode in
                // step 4 must begin at the first byte, so the stream is rewound after each of
                // them.
                stream.rewind();
                bitmapOptions = engine.inspectStream(stream);
                stream.rewind();
            } catch (IOException e) {
                throw new DecodeException("Unable to rewind the stream.", e);
            }
        } else {
            format = ImageDetective.getFormat(bytes, offset, size);
            bitmapOptions = engine.inspectByteArray(bytes, offset, size);
        }
        if (format == ImageFormat.UNKNOWN) {
            throw new DecodeException("Unknown image format.");
        }
        int origWidth = bitmapOptions.outWidth;
        int origHeight = bitmapOptions.outHeight;
        // Bounds of zero or less mean no usable size was read; rejecting them here also keeps the
        // divisions and the area ratio below away from zero.
        if (origWidth < 1 || origHeight < 1) {
            throw new DecodeException("Invalid image size: " + origWidth + "x" + origHeight);
        }

        // 1.1 exif orientation
        boolean flipHorizontal = false;
        int rotationDegrees = 0;
        // Only JPEG data is checked for EXIF orientation; every other format keeps no flip and
        // zero degrees.
        if (format == ImageFormat.JPEG) {
            int orientation;
            if (stream != null) {
                orientation = ImageDetective.getOrientation(stream);
                try {
                    stream.rewind();
                } catch (IOException e) {
                    throw new DecodeException("Unable to read meta.", e);
                }
            } else {
                orientation = ImageDetective.getOrientation(ByteChunk.wrap(bytes, offset, size));
            }
            // calculate the need of rotation
            flipHorizontal = ImageDetective.isFlipped(orientation);
            rotationDegrees = ImageDetective.getDegrees(orientation);
        }
        // For example, a 4000x3000 JPEG with a 90 degree orientation becomes 3000x4000 here, so
        // sampling, the target size and the returned scale all use the upright shape.
        if (rotationDegrees % 180 == 90) {
            // a 90/270 degree rotation swaps width and height
            int swappedOrigWidth = origHeight;
            origHeight = origWidth;
            origWidth = swappedOrigWidth;
        }

        // 2. determine the right subSample factor according to width/height/sampler
        float scale = sampler.getScale((width == -1 ? origWidth : width), (height == -1 ? origHeight : height), origWidth, origHeight);
        int supportSubSample = sampler.getSample(scale);
        int subSample = 1;
        if (supportSubSample > 1) {
            // round down to a power of 2
            subSample = Integer.highestOneBit(supportSubSample);
        }

        // 2.1 with HARD_SCALE, keep the sub-sampled size within maxTextureSize
        int subSampledWidth = origWidth / subSample;
        int subSampledHeight = origHeight / subSample;
        if (hacMode == HACMode.HARD_SCALE) {
            int maxTextureSize = Hardware.maxTextureSize();
            // For example, an 8000 pixel width with a 4096 limit doubles subSample from 1 to 2,
            // which gives 4000 and ends the loop; the loop only ever grows subSample.
            while (subSampledWidth > maxTextureSize || subSampledHeight > maxTextureSize) {
                subSample *= 2;
                subSampledWidth = origWidth / subSample;
                subSampledHeight = origHeight / subSample;
            }
        }

        // 3. determine the bitmap config: economy quality without alpha uses RGB_565, otherwise ARGB_8888
        Bitmap.Config bitmapConfig = (quality == Quality.ECONOMY && !format.hasAlpha) ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;

        // 4. rotate and scale the bitmap, if needed
        try {
            if (PROTECTED_CODE) {
                throw new BitmapException("Protected code.");
            }
            if (stream != null) {
                // subSample carries the power-of-two factor to the engine, and bitmapOptions
                // carries the bounds read in step 1.
                result = engine.decodeStream(stream, bitmapConfig, subSample, bitmapOptions);
            } else {
                result = engine.decodeByteArray(bytes, offset, size, bitmapConfig, subSample, bitmapOptions);
            }
        } catch (BitmapException e) {
            // Engine failures are wrapped so that callers only ever see DecodeException from this
            // method.
            throw new DecodeException("BitmapAPI fails: " + e.getMessage(), e);
        }
        if (result == null) {
            throw new DecodeException("Bitmap API decodes null bitmap.");
        }

        // The target size is the upright original times the sampler's scale, and the decoded size
        // is measured back in upright orientation, so both are compared on the same axes.
        final int scaledWidth = Math.round((origWidth * scale));
        final int scaledHeight = Math.round((origHeight * scale));
        int decodeWidth = ((rotationDegrees % 180 == 90) ? result.getHeight() : result.getWidth());
        int decodeHeight = ((rotationDegrees % 180 == 90) ? result.getWidth() : result.getHeight());
        // For example, a decoded 1000x800 against a 500x400 target gives an areaRatio of 800000 /
        // 200000 - 1 = 3.0 and an areaSub of 600000.
        float areaRatio = 1.0f * decodeWidth * decodeHeight / scaledWidth / scaledHeight - 1.0f; // how many times of the extra bitmap area
        int areaSub = (decodeWidth * decodeHeight) - (scaledWidth * scaledHeight);
        float maxBRR = Graffito.get().getConfig(Config.BITMAP_MAX_BRR);
        int maxBRP = Graffito.get().getConfig(Config.BITMAP_MAX_BRP);
        float minBRR = Graffito.get().getConfig(Config.BITMAP_MIN_BRR);
        int minBRP = Graffito.get().getConfig(Config.BITMAP_MIN_BRP);
        // Rebuilds when either the ratio or the pixel excess passes its max limit, but only if
        // both also exceed their min limits, so a small surplus skips the extra redraw.
        boolean rebuildForScale = ((areaRatio > maxBRR || areaSub > maxBRP) && areaRatio > minBRR && areaSub > minBRP);

        long decodeCost = SystemClock.uptimeMillis() - startTime;
        long rebuildStart = SystemClock.uptimeMillis();

        boolean scaled = false;
        if (flipHorizontal || rotationDegrees % 360 != 0 || rebuildForScale) {
            // RGB_565 output stays RGB_565; any other decoded config is redrawn as ARGB_8888.
            Bitmap.Config rebuiltConfig = (result.getConfig() == Bitmap.Config.RGB_565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
            Bitmap rebuiltBitmap = null;
            try {
                rebuiltBitmap = engine.create(scaledWidth, scaledHeight, rebuiltConfig);
                // setHasAlpha is called only on SDK level 13 and above.
                if (Build.VERSION.SDK_INT >= 13) {
                    rebuiltBitmap.setHasAlpha(true);
                }
                Canvas canvas = new Canvas(rebuiltBitmap);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);

                Matrix matrix = new Matrix();
                // A single factor serves both axes and is taken from the widths alone: it maps the
                // upright decoded width onto scaledWidth.
                float rebuildScale = scaledWidth * 1.0f / decodeWidth;
                if (rotationDegrees % 360 != 0) {
                    // Moves the decoded bitmap's center to the origin, rotates it, then moves it
                    // to the center of the upright decoded frame, so the rotated pixels fill
                    // 0..decodeWidth by 0..decodeHeight.
                    matrix.setTranslate(-result.getWidth() / 2.0f, -result.getHeight() / 2.0f);
                    matrix.postRotate(rotationDegrees);
                    matrix.postTranslate(decodeWidth / 2.0f, decodeHeight / 2.0f);
                }
                if (flipHorizontal) {
                    // Shifting by -decodeWidth and then scaling x by -rebuildScale maps x to
                    // rebuildScale * (decodeWidth - x), so the mirrored image still lands inside
                    // 0..scaledWidth.
                    matrix.postTranslate(-decodeWidth, 0);
                    matrix.postScale(-rebuildScale, rebuildScale);
                } else {
                    matrix.postScale(rebuildScale, rebuildScale);
                }
                canvas.drawBitmap(result, matrix, paint);

                // Detaches the canvas before the source bitmap is handed back to the engine.
                canvas.setBitmap(null);
                engine.release(result);
                scaled = true;
            } catch (BitmapException e) {
                throw new DecodeException("BitmapEngine rotates failed: " + e.getMessage(), e);
            } finally {
                // When drawing fails after the new bitmap was created, both bitmaps go back to the
                // engine before the DecodeException leaves.
                if (!scaled && rebuiltBitmap != null) {
                    engine.release(rebuiltBitmap);
                    engine.release(result);
                }
            }
            result = rebuiltBitmap;
        }

        // The reported scale is the final area over the upright original area; for example,
        // 500x400 from 1000x800 gives 0.25. The alpha flag comes from the format, not from the
        // bitmap config.
        return new BitmapImage(result, engine, result.getHeight() * (1.0d * result.getWidth()) / origWidth / origHeight, format.hasAlpha);
    }
}
