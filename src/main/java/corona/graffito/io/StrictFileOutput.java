package corona.graffito.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class StrictFileOutput extends FileOutputStream {
    public StrictFileOutput(File file, boolean append) throws FileNotFoundException {
        super(file, append);
    }

    @Override
    public void close() throws IOException {
        // Gives back the slot taken in StrictIO.openFileOutput, even if the close below throws.
        StrictIO.closeFd();
        super.close();
    }
}
