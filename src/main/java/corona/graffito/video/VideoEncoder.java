/*
 * Writes the video's rendered frame to the stream as JPEG at quality 100, throws IOException if
 * compression reports failure, and returns the VideoFile it was given.
 */
package corona.graffito.video;

import android.graphics.Bitmap;

import corona.graffito.image.Encoder;
import corona.graffito.util.Options;

import java.io.IOException;
import java.io.OutputStream;

public class VideoEncoder extends Encoder<VideoFile> {
    @Override
    public Object encode(OutputStream os, VideoFile object, Options options) throws IOException {
        Bitmap b = object.getFrame();
        if (!b.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
            throw new IOException("Unable to compress video frame.");
        }

        return object;
    }
}
