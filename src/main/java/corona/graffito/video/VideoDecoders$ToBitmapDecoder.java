package corona.graffito.video;

import android.graphics.Bitmap;

import corona.graffito.image.DecodeException;
import corona.graffito.image.Decoder;
import corona.graffito.image.HACPolicy;
import corona.graffito.image.Image;
import corona.graffito.image.Quality;
import corona.graffito.image.Sampler;
import corona.graffito.util.Options;

public class VideoDecoders$ToBitmapDecoder extends Decoder<VideoFile, Bitmap> {
    @Override
    public boolean accept(VideoFile vf, Options options) {
        // Every VideoFile is accepted; header checks are done by VideoResolver.
        return true;
    }

    @Override
    public Image<Bitmap> decode(VideoFile vf, int expectW, int expectH, Sampler sampler,
                                Quality quality, HACPolicy hp, Options options)
            throws DecodeException {
        // Shares sampling, texture clamping and config choice with the file decoder.
        return VideoDecoders.decodeImpl(vf, expectW, expectH, sampler, quality, hp, options);
    }
}
