/*
 * Decoder that accepts any stream and copies all of its bytes into a new temp file, then wraps
 * that file as a FileImage.
 */
package corona.graffito.image;

import corona.graffito.Graffito;
import corona.graffito.io.RewindableStream;
import corona.graffito.io.StrictIO;
import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * decode RewindableStream as File
 *
 */
public class StreamFileDecoder extends Decoder<RewindableStream, File> {
    @Override
    public boolean accept(RewindableStream input, Options options) {
        return true;
    }

    @Override
    public Image<File> decode(RewindableStream stream, int target, int maxTarget, Sampler sampler, Quality quality, HACPolicy policy, Options options) throws DecodeException {
        File file = Graffito.get().newTempFile();
        ByteChunk chunk = ByteChunk.bufferIO();
        FileOutputStream output = null;
        try {
            output = StrictIO.openFileOutput(file, false);
            // Rewinding is not needed after this copy, so a DelegatedStream reads past its memory
            // buffer straight from the source instead of first spilling the source into a temp
            // file of its own.
            stream.hintNoRewind();
            int n;
            // The loop ends when read returns 0 or -1, and each pass reuses the same chunk.
            while ((n = stream.read(chunk.array(), chunk.offset(), chunk.allocSize())) > 0) {
                output.write(chunk.array(), chunk.offset(), n);
            }
            return new FileImage(file);
        } catch (IOException e) {
            // Any read or write failure comes out as a DecodeException that names the target file.
            throw new DecodeException("Unable to write bytes into " + file, e);
        } finally {
            Objects.closeSilently(output);
            Objects.closeSilently(chunk);
        }
    }
}
