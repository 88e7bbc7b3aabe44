/*
 * Adapts a Bitmap decoder into a Drawable decoder: accept and decode go to the wrapped decoder,
 * and the decoded bitmap image is then wrapped for Drawable use. Only when the Drawable HAC mode
 * is HARD_BLOCK and the bitmap is too big for one texture does it build a LargeBitmapImage instead
 * of the plain wrapper.
 */
package corona.graffito.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import corona.graffito.bitmap.BitmapException;
import corona.graffito.util.Hardware;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

public class BitmapDrawableDecoder<R> extends Decoder<R, Drawable> {
    private final Decoder<R, Bitmap> bitmapDecoder;

    public static <R> BitmapDrawableDecoder<R> wrap(Decoder<R, Bitmap> bitmapDecoder) {
        return new BitmapDrawableDecoder<R>(bitmapDecoder);
    }

    protected BitmapDrawableDecoder(Decoder<R, Bitmap> bitmapDecoder) {
        this.bitmapDecoder = bitmapDecoder;
    }

    @Override
    public boolean accept(R data, Options options) {
        return this.bitmapDecoder.accept(data, options);
    }

    @Override
    public Image<Drawable> decode(R data, int width, int height, Sampler sampler, Quality quality, HACPolicy hacPolicy, Options options) throws DecodeException {
        Image<Bitmap> decoded = this.bitmapDecoder.decode(data, width, height, sampler, quality, hacPolicy, options);
        // Any mode other than HARD_BLOCK skips the size check and wraps the bitmap image as it is.
        if (hacPolicy.getHACMode(Drawable.class) != HACMode.HARD_BLOCK) {
            return new BitmapDrawableImage(decoded);
        }

        int maxTextureSize = Hardware.maxTextureSize();
        Bitmap bitmap = decoded.get();
        Bitmap.Config config = bitmap.getConfig();
        // A side equal to the max texture size already counts as too large, while bitmaps with
        // other configs fall through to the plain wrapper.
        if ((bitmap.getWidth() >= maxTextureSize || bitmap.getHeight() >= maxTextureSize) &&
                (config == Bitmap.Config.ARGB_8888 || config == Bitmap.Config.RGB_565)) {
            try {
                return new LargeBitmapImage(bitmap, maxTextureSize, maxTextureSize, decoded.getScale(), decoded.hasAlpha());
            } catch (BitmapException e) {
                throw new DecodeException("Unable to create large bitmap drawable.", e);
            } finally {
                // The decoded image is closed whether or not the LargeBitmapImage is built, so
                // only the returned image is left for the caller to close.
                Objects.closeSilently(decoded);
            }
        }
        return new BitmapDrawableImage(decoded);
    }
}
