package corona.graffito.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

class StrictFileOutput extends FileOutputStream {
    private final AtomicBoolean fdReleased = new AtomicBoolean();

    public StrictFileOutput(File file, boolean append) throws FileNotFoundException {
        super(file, append);
    }

    @Override
    public void close() throws IOException {
        // Gives back the slot taken in StrictIO.openFileOutput once, even if the close below throws.
        if (fdReleased.compareAndSet(false, true)) {
            StrictIO.closeFd();
        }
        super.close();
    }
}
