package corona.graffito.memory;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Interface of continuous byte container.
 * <p class="note">Note: Large size access is natively supported but buffer read/write is recommended for large size.</p>
 * <p class="note">Note: Some implementations may be thread-safe, see respective implementation clarification. ALSO
 * element access is not supported if implementation prohibited.</p>
 */
public interface ByteGroup extends Closeable {

    /**
     * Gets byte of appointed index.
     * <p class="note">Note: Concurrent operations should be cautious.</p>
     *
     * @param index Byte index.
     * @return Byte value.
     */
    byte get(int index);

    /**
     * Sets byte of appointed index.
     * <p class="note">Note: Concurrent operations should be cautious.</p>
     *
     * @param index Byte index.
     * @param b     Byte value.
     */
    void set(int index, byte b);

    /**
     * Copies length bytes from this group, starting at srcOffset, into dst.
     */
    void copyTo(int srcOffset, byte[] dst, int dstOffset, int length);

    /**
     * Copies length bytes from src into this group, starting at dstOffset.
     */
    void copyFrom(int dstOffset, byte[] src, int srcOffset, int length);

    void write(OutputStream stream, int offset, int length) throws IOException;

    /**
     * Returns the byte count from the stream, which may be fewer than length or negative at end of
     * stream.
     */
    int read(InputStream stream, int offset, int length) throws IOException;

    /**
     * Moves bytes from this group into buffer.
     */
    void put(ByteBuffer buffer, int offset, int length);

    /**
     * Fills this group from buffer.
     */
    void get(ByteBuffer buffer, int offset, int length);

    /**
     * The size of byte group.
     *
     * @return Size.
     */
    int size();

    /**
     * The alloc size of byte group.
     * <p class="note">Note: It may be more than used but reuse forward.</p>
     *
     * @return Actually alloced size.
     */
    int allocSize();


    /**
     * Closes the byte group.
     */
    @Override
    void close();

}
