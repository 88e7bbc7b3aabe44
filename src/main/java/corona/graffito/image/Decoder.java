package corona.graffito.image;

import corona.graffito.Component;
import corona.graffito.util.Options;

/**
 * A decoder is a special type of {@link corona.graffito.Component} which is responsible for decoding
 * specified data into image.
 */
public abstract class Decoder<D, R> extends Component {

    /**
     * Tells if this decoder can decode this data.
     *
     * @param data the data to be decoded
     * @return true if the decoder can decode the data.
     */
    public abstract boolean accept(D data, Options options);

    /**
     * Decode the specified data to an image.
     *
     * @param data the data to be decoded.
     * @param viewWidth the suggested width of the image, -1 stands for the image's own width.
     * @param viewHeight the suggested height of the image, -1 stands for the image's own height.
     * @param sampler sampler used in down-scale given data to fit for {@code viewWidth} and {@code viewHeight}
     * @param quality preferred decoding quality
     * @param hacPolicy hardware accelerated canvas policy
     * @param options options to customize the decoding process
     * @return the decoded image
     * @throws DecodeException if the decoding fails
     */
    public abstract Image<R> decode(D data, int viewWidth, int viewHeight, Sampler sampler, Quality quality, HACPolicy hacPolicy, Options options) throws DecodeException;
}
