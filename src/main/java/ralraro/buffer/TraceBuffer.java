/*
 * Collects text under the instance lock and streams it to a Writer through a char array the caller
 * supplies; writeTo keeps the text, so clear must follow it to drop what was written.
 */
package ralraro.buffer;

import java.io.IOException;
import java.io.Writer;

/**
 * Text waiting to be written to a log file.
 */
public class TraceBuffer {
    private final StringBuilder text = new StringBuilder();

    public synchronized void append(String s) {
        text.append(s);
    }

    public synchronized int length() {
        return text.length();
    }

    /** Copies the text out through chunk, then flushes the writer. */
    public synchronized void writeTo(Writer writer, char[] chunk) throws IOException {
        // chunk must have at least one element, since start advances by its length; 10000 chars
        // through a 4096 array go out as 4096, 4096 and 1808.
        for (int start = 0; start < text.length(); start += chunk.length) {
            int end = Math.min(text.length(), start + chunk.length);
            text.getChars(start, end, chunk, 0);
            writer.write(chunk, 0, end - start);
        }
        writer.flush();
    }

    public synchronized void clear() {
        text.setLength(0);
    }
}
