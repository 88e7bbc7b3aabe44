package corona.graffito.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import corona.graffito.Component;
import corona.graffito.GLog;
import corona.graffito.io.RewindableStream;
import corona.graffito.memory.Releaser;
import corona.graffito.util.Preconditions;

/**
 * Routines of producing bitmap basing on given IO source.<br/><br/>
 * Bitmaps can be decoded from a byte array or from a {@link RewindableStream}.
 * The engine is the platform optimization provider for bitmap loading.
 */
public abstract class BitmapEngine extends Component implements Releaser<Bitmap> {
    // logger of engine.
    public static final GLog LOGGER = GLog.get("G.bitmap");
    /**
     * Inspect the byte array and grab the header information of the image.<br/>
     * After calling this API, only the outWidth, outHeight and outMimeType property will be set.
     * @param data An byte array represent the image.
     * @param offset The offset from which the image data begins.
     * @param length The byte size of byte image data.
     * @return Argument object to store image information. DO recycle
     *  the object after finishing using the object!!!
     */
    public BitmapOptions inspectByteArray(byte[] data, int offset, int length) {
        // Inspection only sets the bounds and mime type. If the format is unknown, outMimeType
        // stays null.
        Preconditions.checkArray(data.length, offset, length);
        BitmapOptions out = BitmapOptions.obtain();
        // No pixels are allocated; the decoder returns null and fills only the out fields.
        out.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, offset, length, out);
        return out;
    }
    /**
     * Inspect the byte stream and grab the header information of the image.<br/>
     * The API is almost same as {@link #inspectByteArray(byte[], int, int)},
     * see ant docs at the method.
     * @param stream An input stream represent the image, must be rewindable.
     */
    public BitmapOptions inspectStream(RewindableStream stream) {
        BitmapOptions out = BitmapOptions.obtain();
        out.inJustDecodeBounds = true;
        // The stream is advanced by the header read. The caller has to rewind it before decoding.
        BitmapFactory.decodeStream(Preconditions.checkNotNull(stream), null, out);
        return out;
    }
    /**
     * Create a new bitmap in the size.
     * @param width The joint bitmap's desired width.
     * @param height The joint bitmap's desired height.
     * @param config The joint bitmap's desired config.
     * @return A mutable bitmap in the required size, can't be null.
     * @throws BitmapException If something going wrong.
     */
    public abstract Bitmap create(int width, int height, Bitmap.Config config) throws BitmapException;
    /**
     * Decode a bitmap from an input stream.<br/>
     * The API is almostly same as {@link #decodeByteArray(byte[], int, int, android.graphics.Bitmap.Config, int, BitmapOptions)},
     * see ant docs at the method.<br/>
     * @param stream An input stream represent the image, must be rewindable.
     */
    public abstract Bitmap decodeStream(RewindableStream stream, Bitmap.Config newCfg,
            int insample, BitmapOptions out);
    /**
     * Decode a bitmap from a byte array.<br/>
     * The API is same as {@link android.graphics.BitmapFactory#decodeByteArray(byte[], int, int, android.graphics.BitmapFactory.Options)},
     * the differences:<br/>
     * 1、The newCfg argument can be used to reset the bitmap config !!!
     * 2、After finishing using the provided bitmap, need invokes the {@link #release(android.graphics.Bitmap)}.
     * The difference of the method and {@link android.graphics.Bitmap#recycle()} is that all the
     * sub-classes can implement the release method for a whatever custom requirements,
     * such as pooling the bitmap instance to fit the further inBitmap requirement in {@link #decodeByteArray}.
     * @param data An byte array represent the image.
     * @param offset The offset from which the image data begins.
     * @param length The byte size of byte image data.
     * @param newCfg The new bitmap color configuration.
     * @param insample The sample size of the image {@link android.graphics.BitmapFactory.Options#inSampleSize}.
     * @param out Argument object to fetch image information.
     * @return A new bitmap instance.
     */
    public abstract Bitmap decodeByteArray(byte[] data, int offset, int length, Bitmap.Config newCfg,
            int insample, BitmapOptions out);
    /**
     * General method to recycle a bitmap instance.
     */
    @Override
    public abstract void release(Bitmap bitmap);
}
