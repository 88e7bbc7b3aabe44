/*
 * Base for encoders: subclasses implement encode over a stream, and encodeToFile wraps that call
 * with opening and closing a file.
 */
package corona.graffito.image;

import corona.graffito.Component;
import corona.graffito.io.StrictIO;
import corona.graffito.util.Objects;
import corona.graffito.util.Options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes raw data of type {@code O} to an output, e.g. into the disk cache.
 */
public abstract class Encoder<O> extends Component {

    /**
     * @return the data to go on with; the same object if it is still usable after encoding.
     */
    public abstract Object encode(OutputStream output, O data, Options options) throws IOException;

    public Object encodeToFile(File file, O data, Options options) throws IOException {
        FileOutputStream output = StrictIO.openFileOutput(file, false);
        try {
            Object result = encode(output, data, options);
            // Closing inside the try lets a flush failure reach the caller as an IOException. The
            // close in finally covers the path where encode throws, and otherwise repeats a close
            // that has already happened.
            output.close();
            return result;
        } finally {
            Objects.closeSilently(output);
        }
    }
}
