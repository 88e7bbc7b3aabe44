package corona.graffito.image;

import corona.graffito.source.Key;
import corona.graffito.source.KeyDigest;

/**
 * interface to down sampling bitmap before construct it
 *
 */
public interface Sampler extends Key {
    /**
     * produce sample size fulfills requirement. At least it's width or height not below to required
     */
    Sampler AT_LEAST = new LeastSampler();

    /**
     * produce sample size fulfills requirement. At most it's width or height not beyond to required
     */
    Sampler AT_MOST = new MostSampler();

    /**
     * just remain bitmap original
     */
    Sampler ORIGINAL = new OriginalSampler();

    /**
     * measure the sample fit the target size
     *
     * @param origWidth  width of bitmap
     * @param origHeight height of bitmap
     * @param destWidth  width of target
     * @param destHeight height of target
     * @return scale     value
     */
    float getScale(int origWidth, int origHeight, int destWidth, int destHeight);

    /**
     * get sample size based on scale
     *
     * @param scale
     * @return sample size
     */
    int getSample(float scale);

    /**
     * Each sampler writes its own fixed key, so digests built from otherwise equal inputs differ
     * when the sampler differs. Keep the three key strings distinct.
     */
    @Override
    void updateDigest(KeyDigest digest);
}
