/*
 * Bitmap image for decoded video frames that always reports itself as expensive and clones through
 * the prototype constructor, so copies keep the VideoImage type.
 */
package corona.graffito.video;

import android.graphics.Bitmap;

import corona.graffito.image.BitmapImage;
import corona.graffito.memory.Releaser;

public class VideoImage extends BitmapImage {
    public VideoImage(Bitmap bitmap, Releaser<? super Bitmap> releaser, double sampleScale) {
        super(bitmap, releaser, sampleScale, false);
    }

    protected VideoImage(BitmapImage proto) {
        super(proto);
    }

    @Override
    public boolean isExpensive() {
        return true;
    }

    @Override
    public VideoImage clone() {
        return new VideoImage(this);
    }
}
