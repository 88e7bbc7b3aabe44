package corona.graffito.video;

import android.graphics.Bitmap;

import corona.graffito.Graffito;
import corona.graffito.image.DecodeException;
import corona.graffito.image.Decoder;
import corona.graffito.image.FileImage;
import corona.graffito.image.HACPolicy;
import corona.graffito.image.Image;
import corona.graffito.image.Quality;
import corona.graffito.image.Sampler;
import corona.graffito.io.StrictIO;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoDecoders$ToFileDecoder extends Decoder<VideoFile, File> {
    @Override
    public boolean accept(VideoFile vf, Options options) {
        return true;
    }

    @Override
    public Image<File> decode(VideoFile vf, int expectW, int expectH, Sampler sampler,
                              Quality quality, HACPolicy hp, Options options)
            throws DecodeException {

        // The bitmap is only an intermediate; it is closed in the finally block whatever the
        // outcome.
        Image<Bitmap> image = VideoDecoders.decodeImpl(vf, expectW, expectH, sampler, quality, hp, options);
        File file = Graffito.get().newTempFile();

        FileOutputStream os = null;
        try {
            if (!image.canEncode()) {
                // Thrown before the file is opened, so no output stream needs closing in that
                // case.
                throw new DecodeException("Video rendered but cannot encode: " + image);
            }
            // The second argument false means no append, so a reused temp file is overwritten.
            os = StrictIO.openFileOutput(file, false);
            image.encodeTo(os);
            return new FileImage(file);
        } catch (IOException e) {
            throw new DecodeException("I/O errors during writing file: " + file, e);
        } finally {
            // Both are closed even on success; the returned FileImage refers only to the written
            // file.
            Objects.closeSilently(image);
            Objects.closeSilently(os);
        }
    }
}
