/*
 * Sampler taking the smaller width/height ratio as its scale, and rounding the scale's reciprocal
 * up to a power of two.
 */
package corona.graffito.image;

import corona.graffito.source.KeyDigest;

final class MostSampler implements Sampler {
    private final String KEY = "G.sampler.MOST";

    MostSampler() {
    }

    @Override
    public float getScale(int origWidth, int origHeight, int destWidth, int destHeight) {
        return Math.min(origWidth * 1.0f / destWidth, origHeight * 1.0f / destHeight);
    }

    @Override
    public int getSample(float scale) {
        // Example: scale 0.2 gives ceil 5 and highest bit 4, which is below 5, so 8 is returned;
        // scale 0.25 gives exactly 4, which stays 4.
        int rawSize = (int) Math.ceil(1.0 / scale);
        int size = Integer.highestOneBit(rawSize);
        return size < rawSize ? (size << 1) : size;
    }

    @Override
    public void updateDigest(KeyDigest digest) {
        digest.update(KEY);
    }
}
