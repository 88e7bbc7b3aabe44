package corona.graffito.image;

/**
 * Transforms a loaded image before it is cached and shown. Processors take part in cache keys, so
 * equal processors must do the same work.
 */
public interface Processor<R> {

    /**
     * @return the processed image; the input may be returned as is.
     */
    Image<R> process(Image<R> image, int width, int height);
}
