/*
 * Sampler taking the larger width/height ratio as its scale, and rounding the scale's reciprocal
 * down to a power of two, never below 1.
 */
package corona.graffito.image;

import corona.graffito.source.KeyDigest;

final class LeastSampler implements Sampler {
    private final String KEY = "G.sampler.LEAST";

    LeastSampler() {
    }

    @Override
    public float getScale(int origWidth, int origHeight, int destWidth, int destHeight) {
        return Math.max(origWidth * 1.0f / destWidth, origHeight * 1.0f / destHeight);
    }

    @Override
    public int getSample(float scale) {
        // Example: scale 0.3 gives 1/0.3 = 3.33, cut to 3, highest bit 2; a scale above 1 gives 0,
        // raised to 1.
        return Math.max(1, Integer.highestOneBit((int) (1 / scale)));
    }

    @Override
    public void updateDigest(KeyDigest digest) {
        digest.update(KEY);
    }
}
