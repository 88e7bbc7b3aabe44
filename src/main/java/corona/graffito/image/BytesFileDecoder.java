/*
 * Turns the bytes of a recognised image format into a file. accept refuses data whose format is
 * unknown, and decode copies the raw bytes unchanged into a new temp file and returns it as a
 * FileImage. The size, sampler, quality and HAC arguments are not used.
 */
package corona.graffito.image;

import corona.graffito.Graffito;
import corona.graffito.io.StrictIO;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BytesFileDecoder extends Decoder<ByteChunk, File> {

    @Override
    public boolean accept(ByteChunk bytes, Options options) {
        return ImageDetective.getFormat(bytes) != ImageFormat.UNKNOWN;
    }

    @Override
    public Image<File> decode(ByteChunk data, int width, int height, Sampler sampler, Quality quality, HACPolicy hacPolicy, Options options) throws DecodeException {
        File file = Graffito.get().newTempFile();
        FileOutputStream outputStream = null;
        try {
            outputStream = StrictIO.openFileOutput(file, false);
            outputStream.getChannel().write(data.asBuffer());
            return new FileImage(file);
        } catch (IOException e) {
            // A write failure is reported as a DecodeException that names the temp file, and the
            // output stream is closed on every path.
            throw new DecodeException("Unable to write bytes into " + file, e);
        } finally {
            Objects.closeSilently(outputStream);
        }
    }
}
