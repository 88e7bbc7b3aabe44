// Stand-in for the JCE codec runtime: told when the output buffer cannot grow.
package com.qq.taf.jce;

import java.nio.ByteBuffer;

public interface BufferErrorListener {
    void onError(IllegalArgumentException e, ByteBuffer buffer, int oldLen, int newLen);
}
