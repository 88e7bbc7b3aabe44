/*
 * Sampler that keeps the bitmap at full size: the scale is 1 whatever the sizes, and sample sizes
 * come from AT_LEAST, which maps scale 1 to sample 1.
 */
package corona.graffito.image;

import corona.graffito.source.KeyDigest;

final class OriginalSampler implements Sampler {
    private final String KEY = "G.sampler.ORIGINAL";

    OriginalSampler() {
    }

    @Override
    public float getScale(int origWidth, int origHeight, int destWidth, int destHeight) {
        return 1.0f;
    }

    @Override
    public int getSample(float scale) {
        return AT_LEAST.getSample(scale);
    }

    @Override
    public void updateDigest(KeyDigest digest) {
        digest.update(KEY);
    }
}
