/*
 * Writes a byte chunk's contents to an output stream and returns the chunk itself. File streams
 * receive the bytes through their channel from the chunk's buffer view. Any other stream receives
 * them through the chunk's own write over 0 to size.
 */
package corona.graffito.image;

import corona.graffito.memory.ByteChunk;
import corona.graffito.util.Options;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class BytesEncoder extends Encoder<ByteChunk> {

    @Override
    public Object encode(OutputStream output, ByteChunk data, Options options) throws IOException {
        if (output instanceof FileOutputStream) {
            FileOutputStream fileOutputStream = (FileOutputStream)output;
            FileChannel channel = fileOutputStream.getChannel();
            channel.write(data.asBuffer());
        } else {
            data.write(output, 0, data.size());
        }
        return data;
    }
}
