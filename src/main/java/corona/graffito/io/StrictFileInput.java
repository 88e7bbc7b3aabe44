/*
 * FileInputStream that gives back its StrictIO slot only on the first close, so repeated closes
 * don't lower the count twice.
 */
package corona.graffito.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class StrictFileInput extends FileInputStream {
    private volatile boolean fdReleased;

    public StrictFileInput(File file) throws FileNotFoundException {
        super(file);
    }

    @Override
    public void close() throws IOException {
        if (!fdReleased) {
            fdReleased = true;
            StrictIO.closeFd();
        }
        super.close();
    }
}
