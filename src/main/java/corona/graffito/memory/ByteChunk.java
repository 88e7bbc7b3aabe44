package corona.graffito.memory;

import corona.graffito.Graffito;
import corona.graffito.util.Objects;
import corona.graffito.util.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Continuous byte array, simple agent of core-native.
 * <p class="important">Important: They are not thread-safe, so must be locked if used under multi-threading.</p>
 */
public final class ByteChunk implements ByteGroup {

    /**
     * The size ladder below is built from this unit.
     */
    private static final int KB = 1024;
    // Level of ideal sizes.
    private static final int[] IDEAL_SIZES = new int[]{
            4 * KB, 8 * KB,
            32 * KB, 64 * KB, 128 * KB, 256 * KB, 512 * KB,
            1024 * KB, 2048 * KB, 4096 * KB, 6 * 1024 * KB, 8 * 1024 * KB,
    };

    /**
     * Common weigher of allocated bytes. // TODO Used size?
     */
    public static final Weigher<ByteChunk> WEIGHER = new Weigher<ByteChunk>() {
        @Override
        public int sizeOf(ByteChunk chunk) {
            // Weight is the allocated length from the offset, not the working size.
            return chunk.allocSize();
        }
    };

    /**
     * Common releaser of recycled chunk by graffito.
     */
    public static final Releaser<ByteChunk> RELEASER = new Releaser<ByteChunk>() {
        @Override
        public void release(ByteChunk object) {
            // Sends the chunk back into the shared byte cache.
            recycle(object);
        }
    };


    public static ByteChunk allocate(int initialSize) {
        return allocate(initialSize, idealSize(initialSize));
    }

    public static ByteChunk allocate(int minSize, int maxSize) {
        // Any cached chunk whose size falls between minSize and maxSize can be reused.
        ByteChunk chunk = Graffito.get().byteCache().acquire(minSize, maxSize);
        if (chunk == null) {
            // A new array gets the ideal size, then the working size is cut back to the request.
            chunk = new ByteChunk(idealSize(minSize)).resize(minSize);
            allocCount++;
        } else {
            chunk.resize(minSize);
            reuseCount++;
        }
        return chunk;
    }

    public static int idealSize(int requestSize) {
        // Only requests above 1 KB and up to 8 MB are rounded up, e.g. 5000 bytes becomes 8 KB and
        // 40 KB becomes 64 KB; others keep their exact size.
        if (requestSize > KB && requestSize <= (8 * KB * KB)) {
            for (int idealSize : IDEAL_SIZES) {
                if (idealSize >= requestSize) { // TODO 'Equals'?
                    requestSize = idealSize;
                    break;
                }
            }
        }
        return requestSize;
    }

    public static ByteChunk wrap(byte[] array) {
        // Wrapped arrays have no releaser, so close() never puts them into the cache.
        return new ByteChunk(array, 0, array.length, null);
    }

    public static ByteChunk wrap(byte[] array, int offset, int length) {
        return new ByteChunk(array, offset, length, null);
    }

    public static ByteChunk bufferIO() {
        // expand() sets the working size to the whole allocated array.
        return allocate(4 * KB, 32 * KB).expand();
    }

    public static ByteChunk copy(byte[] array, int offset, int length) {
        ByteChunk chunk = allocate(length);
        chunk.copyFrom(0, array, offset, length);
        return chunk;
    }

    public static ByteChunk readFully(File file) throws IOException {
        ByteChunk chunk;
        InputStream is = new FileInputStream(file);
        try {
            // Lengths over Integer.MAX_VALUE are clamped so the cast stays positive.
            chunk = read(is, (int) Math.min(file.length(), Integer.MAX_VALUE));
        } finally {
            Objects.closeSilently(is);
        }
        return chunk;
    }

    public static ByteChunk readFully(InputStream stream) throws IOException {
        if (stream == null) throw new NullPointerException("Cannot read null stream.");
        // available() may be lower than the stream's full length, so it only sizes the first buffer
        // and the stream is read to its end.
        int max = Math.min(stream.available(), Integer.MAX_VALUE);
        if (max < 0) throw new IOException("No available bytes to read: " + max);
        ByteArrayOutputStream out = new ByteArrayOutputStream(max);
        byte[] buffer = new byte[4 * KB];
        for (int n; (n = stream.read(buffer)) >= 0; ) out.write(buffer, 0, n);
        return copy(out.toByteArray(), 0, out.size());
    }

    public static ByteChunk read(InputStream stream, int readLength) throws IOException {
        if (stream == null) throw new NullPointerException("Cannot read null stream.");

        ByteChunk chunk;
        if (stream instanceof FileInputStream) {
            FileChannel channel = ((FileInputStream) stream).getChannel();
            // The buffer is limited to the requested length, and reading goes on until it is
            // filled or the channel ends.
            int length = (int) Math.min(channel.size(), readLength);
            chunk = allocate(length).expand();
            try {
                ByteBuffer buffer = (ByteBuffer) ((Buffer) chunk.asBuffer()).limit(length);
                while (buffer.hasRemaining() && channel.read(buffer) >= 0) ;
                chunk.resize(buffer.position()); // Shrink to the actually read length.
            } catch (IOException e) {
                Objects.closeSilently(chunk); // Close only when failed.
                throw e;
            }
        } else {
            chunk = allocate(readLength).expand();
            try {
                int l = 0, n;
                while (l < readLength && (n = chunk.read(stream, l, readLength - l)) > 0) l += n;
                if (l < 0) throw new IOException("Bad length of read: " + l);
                // Shrinks to the bytes actually read.
                chunk.resize(l); // Shrink to the actually read length.
            } catch (Throwable e) {
                Objects.closeSilently(chunk); // Close only when failed.
                throw e;
            }
        }
        return chunk;
    }

    public static void recycle(ByteChunk chunk) {
        if (chunk != null) {
            // The releaser is reset so a later close() sends the chunk back to the cache again.
            chunk.releaser = RELEASER;
            Graffito.get().byteCache().recycle(chunk);
        }
    }


    // For statistics.
    private static int reuseCount = 0;
    private static int allocCount = 0;


    // Offset index and array size.
    private int index;
    // Native array.
    private byte[] array;
    // Work size. (mBaseSize - mOffset >= mSize)
    private int size;
    // Releasing callback if need.
    private Releaser<? super ByteChunk> releaser;


    private ByteChunk(int size) {
        // Chunks created here carry RELEASER, so close() returns them to the cache.
        this(new byte[size], 0, size, RELEASER);
    }

    private ByteChunk(byte[] array, int offset, int size, Releaser<? super ByteChunk> releaser) {
        Preconditions.checkArray(array.length, offset, size);
        this.index = offset;
        this.array = array;
        this.size = size;
        this.releaser = releaser;
    }


    /**
     * Returns native byte array.
     *
     * @return The byte array.
     */
    public byte[] array() {
        return array;
    }

    /**
     * Returns offset of what it wraps.
     *
     * @return Offset index.
     */
    public int offset() {
        return index;
    }

    /**
     * Returns byte view of whole chunk.
     * <p class="note">Note: It's a view but not a wrapper, so releasing of 'releaser' works for this chunk too.</p>
     *
     * @return The byte buffer.
     */
    public ByteBuffer asBuffer() {
        // The buffer covers the array from the offset, with its limit set to the working size.
        return (ByteBuffer) ((Buffer) ByteBuffer.wrap(array, index, array.length - index)).limit(index + size);
    }

    /**
     * Given size to rest. (offset + size < baseSize)
     *
     * @param newSize New size, the actual size may be base on this but less maybe.
     * @return Self.
     */
    public ByteChunk resize(int newSize) {
        // Sizes beyond the allocated space are capped at the space left after the offset.
        size = Math.min(newSize, array.length - index);
        return this;
    }

    /**
     * Expand self to baseSize, which may not be more than original size if provided.
     *
     * @return Self.
     */
    public ByteChunk expand() {
        size = array.length - index;
        return this;
    }


    @Override
    public byte get(int index) {
        // get and set check against allocated space rather than the working size.
        checkCapacity(index, 1);
        return array[this.index + index];
    }

    @Override
    public void set(int index, byte b) {
        checkCapacity(index, 0);
        array[this.index + index] = b;
    }


    @Override
    public void copyTo(int srcOffset, byte[] dst, int dstOffset, int length) {
        checkCapacity(srcOffset, length);
        // Offsets given by callers are relative to the chunk's offset.
        System.arraycopy(array, this.index + srcOffset, dst, dstOffset, length);
    }

    @Override
    public void copyFrom(int dstOffset, byte[] src, int srcOffset, int length) {
        checkCapacity(dstOffset, length);
        System.arraycopy(src, srcOffset, array, this.index + dstOffset, length);
    }

    @Override
    public void write(OutputStream stream, int offset, int length) throws IOException {
        checkCapacity(offset, length);
        stream.write(array, this.index + offset, length);
    }

    @Override
    public int read(InputStream stream, int offset, int length) throws IOException {
        checkCapacity(offset, length);
        return stream.read(array, this.index + offset, length);
    }

    @Override
    public void put(ByteBuffer buffer, int offset, int length) {
        checkCapacity(offset, length);
        buffer.put(array, this.index + offset, length);
    }

    @Override
    public void get(ByteBuffer buffer, int offset, int length) {
        checkCapacity(offset, length);
        buffer.get(array, this.index + offset, length);
    }


    private void checkCapacity(int offset, int length) {
        // Bounds are checked against the allocated length, not the working size.
        if (index + offset + length > array.length) {
            throw new IndexOutOfBoundsException("ByteChunk exceeds: " + length + ", remaining="
                    + (array.length - this.index - offset));
        }
    }


    /**
     * Returns working size.
     *
     * @return Working size.
     */
    @Override
    public int size() {
        return size;
    }

    /**
     * Returns remaining readySpace size.
     *
     * @return Real overall position-able size.
     */
    @Override
    public int allocSize() {
        return array.length - index;
    }

    @Override
    public void close() {
        // Just try to recycle.
        if (releaser != null) {
            // Closing with no releaser leaves the chunk as it is.
            releaser.release(this);
        }
    }

}
