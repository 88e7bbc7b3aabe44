/*
 * Receives buffer errors from a JCE stream. It logs them and stores a message in WupTool.lastError
 * for takeLastError to pick up.
 */
package ralraro.packet;

import ralraro.log.AppLogger;

import java.nio.ByteBuffer;

final class WupErrorHandler implements com.qq.taf.jce.BufferErrorListener {

    @Override
    public void onError(IllegalArgumentException exception,
                  ByteBuffer bs,
                  int oldLen,
                  int newLen) {

        AppLogger.warn("WUPTOOL", "IllegalArgumentException bs = " + bs + " oldLen = " + oldLen + " newLen = " + newLen, exception);
        // Locks on WupTool.class, the same lock takeLastError holds while it reads and clears the
        // field.
        synchronized (WupTool.class) {
            WupTool.lastError = " IllegalArgumentException bs = " + bs + " oldLen = " + oldLen + " newLen = " + newLen;
        }
    }
}
