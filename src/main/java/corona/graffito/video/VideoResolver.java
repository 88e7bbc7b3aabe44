/*
 * Accepts asset descriptors whose leading bytes match an MPEG-4 or WebM signature and opens each
 * as a local raw source wrapping a new VideoFile with the closeable releaser.
 */
package corona.graffito.video;

import android.content.res.AssetFileDescriptor;

import corona.graffito.memory.Releaser;
import corona.graffito.source.DataFrom;
import corona.graffito.source.Key;
import corona.graffito.source.RawSource;
import corona.graffito.source.Resolver;
import corona.graffito.source.Source;
import corona.graffito.util.Options;

public class VideoResolver extends Resolver<AssetFileDescriptor> {
    @Override
    public boolean accept(AssetFileDescriptor fd, Options options) {
        return VideoFile.checkHeader(fd);
    }

    @Override
    public Source open(AssetFileDescriptor fd, int expectW, int expectH, Options options) {
        VideoFile vf = new VideoFile(fd);

        return new RawSource<VideoFile>(vf, DataFrom.LOCAL, Releaser.CLOSEABLE_RELEASER, Key.NONE);
    }

    @Override
    public Key getKey(AssetFileDescriptor fd, int expectW, int expectH, Options options) {
        // Every descriptor gets Key.NONE, whatever its size or options.
        return Key.NONE;
    }
}
