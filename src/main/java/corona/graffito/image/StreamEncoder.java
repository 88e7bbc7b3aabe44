/*
 * Encoder that copies the stream's remaining bytes to the output, then rewinds the stream and
 * returns it so the caller can read it again.
 */
package corona.graffito.image;

import corona.graffito.io.RewindableStream;
import corona.graffito.util.Options;

import java.io.IOException;
import java.io.OutputStream;

public class StreamEncoder extends Encoder<RewindableStream> {

    @Override
    public Object encode(OutputStream stream, RewindableStream object, Options options) throws IOException {
        object.writeTo(stream);
        object.rewind();
        return object;
    }
}
