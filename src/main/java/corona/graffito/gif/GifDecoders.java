/*
 * Provides two decoders that turn animated GIF data into GifImage drawables: one reads an
 * in-memory byte chunk, the other a rewindable stream. accept parses only the GIF metadata. It
 * approves the data when GifInfoHandle.libOk is true, the ANIMATE option is set, and the image is
 * animated and no larger than MAX_GIF_SIZE on either side. decode copies the data into a
 * FileGifBuffer and wraps it in a GifImage.
 */
package corona.graffito.gif;

import android.graphics.drawable.Drawable;

import corona.graffito.image.DecodeException;
import corona.graffito.image.Decoder;
import corona.graffito.image.HACPolicy;
import corona.graffito.image.Image;
import corona.graffito.image.Quality;
import corona.graffito.image.Sampler;
import corona.graffito.io.RewindableStream;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;
import corona.graffito.visual.Visual;

import java.io.IOException;

/**
 * A collection of Gif decoders.
 */
public class GifDecoders {
    /**
     * Width and height are checked separately. For example, 2048x100 passes but 2049x10 is
     * rejected.
     */
    public static final int MAX_GIF_SIZE = 2048;
    public static BytesDecoder BYTES_DECODER = new BytesDecoder();
    public static StreamDecoder STREAM_DECODER = new StreamDecoder();

    /**
     * A decoder that decodes a {@link ByteChunk} to {@link GifImage}.
     */
    public static class BytesDecoder extends Decoder<ByteChunk, Drawable> {
        @Override
        public boolean accept(ByteChunk data, Options options) {
            // When this condition fails, the data is rejected without parsing its metadata.
            if (GifInfoHandle.libOk && options.get(Visual.ANIMATE)) {
                GifMetaData metaData = GifMetaData.parse(data.asBuffer());
                return metaData.isParsed()
                        && metaData.getWidth() <= MAX_GIF_SIZE
                        && metaData.getHeight() <= MAX_GIF_SIZE
                        && metaData.isAnimated();
            }
            return false;
        }

        @Override
        public Image<Drawable> decode(ByteChunk data, int width, int height, Sampler sampler, Quality quality, HACPolicy hacPolicy, Options options) throws DecodeException {
            // If create throws, gifBuffer is still null and the finally block does nothing,
            // because create deletes its own temp file.
            FileGifBuffer gifBuffer = null;
            try {
                gifBuffer = FileGifBuffer.create(data);
                GifImage image = new GifImage(gifBuffer, width, height, sampler);
                // the image owns the buffer from now on
                gifBuffer = null;
                return image;
            } catch (IOException e) {
                throw new DecodeException(e);
            } finally {
                // Runs only when the GifImage constructor threw. Closing the buffer then deletes
                // its temp file.
                Objects.closeSilently(gifBuffer);
            }
        }
    }

    /**
     * A decoder that decodes a {@link RewindableStream} to {@link GifImage}.
     */
    public static class StreamDecoder extends Decoder<RewindableStream, Drawable> {
        @Override
        public boolean accept(RewindableStream data, Options options) {
            if (GifInfoHandle.libOk && options.get(Visual.ANIMATE)) {
                // Parsing reads from the stream, which is why it is rewound before returning.
                GifMetaData metaData = GifMetaData.parse(data);
                final boolean accepted = metaData.isParsed()
                        && metaData.getWidth() <= MAX_GIF_SIZE
                        && metaData.getHeight() <= MAX_GIF_SIZE
                        && metaData.isAnimated();
                try {
                    // Rewinding lets decode copy the stream from its start.
                    data.rewind();
                    return accepted;
                } catch (IOException ignore) {
                    // a failed rewind still accepts the stream if its metadata passes
                    return accepted;
                }
            }
            return false;
        }

        @Override
        public Image<Drawable> decode(RewindableStream data, int width, int height, Sampler sampler, Quality quality, HACPolicy hacPolicy, Options options) throws DecodeException {
            FileGifBuffer gifBuffer = null;
            try {
                // The whole remaining stream is copied to the file. An empty stream makes create
                // throw, which becomes a DecodeException.
                gifBuffer = FileGifBuffer.create(data);
                GifImage image = new GifImage(gifBuffer, width, height, sampler);
                // the image owns the buffer from now on
                gifBuffer = null;
                return image;
            } catch (IOException e) {
                throw new DecodeException(e);
            } finally {
                Objects.closeSilently(gifBuffer);
            }
        }
    }
}
