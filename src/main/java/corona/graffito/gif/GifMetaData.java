/*
 * Lightweight GIF header reader that never decodes pixels. Both public parse methods feed one
 * InputStream reader. That reader takes the logical screen size from the header, then walks the
 * blocks counting image descriptors. Reading past the end throws an IOException, which parse turns
 * into parsed false while keeping any width and height already read.
 */
package corona.graffito.gif;

import corona.graffito.io.RewindableStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads the size of a GIF and whether it has more than one frame, from its block structure.
 */
public final class GifMetaData {

    private boolean parsed;
    private int width;
    private int height;
    private int frames;

    /**
     * Reads from the buffer's position without moving it.
     */
    public static GifMetaData parse(ByteBuffer buffer) {
        byte[] data;
        int offset;
        // A heap buffer's backing array is read in place, starting at arrayOffset plus position. A
        // direct buffer is copied through a duplicate, so the original's position does not move.
        if (buffer.hasArray()) {
            data = buffer.array();
            offset = buffer.arrayOffset() + buffer.position();
        } else {
            data = new byte[buffer.remaining()];
            buffer.duplicate().get(data);
            offset = 0;
        }
        return parse(new ByteArrayInputStream(data, offset, buffer.remaining()));
    }

    /**
     * Reads from the stream's position; the caller rewinds it.
     */
    public static GifMetaData parse(RewindableStream stream) {
        return parse((InputStream) stream);
    }

    private static GifMetaData parse(InputStream in) {
        GifMetaData meta = new GifMetaData();
        try {
            meta.read(in);
        } catch (IOException e) {
            meta.parsed = false;
        }
        return meta;
    }

    private void read(InputStream in) throws IOException {
        byte[] header = new byte[6];
        readFully(in, header);
        // Only the three signature bytes are checked, not the version. Anything else leaves parsed
        // false and the size at zero.
        if (header[0] != 'G' || header[1] != 'I' || header[2] != 'F') {
            return;
        }
        // Screen width and height are little-endian 16-bit values, so the bytes 0x40 0x01 read as
        // 320.
        width = readShort(in);
        height = readShort(in);
        int flags = readByte(in);
        skip(in, 2);
        // Bit 0x80 marks a global color table of 3 << (n + 1) bytes, where n is the low three
        // bits; n = 7 gives 768 bytes, that is 256 RGB entries.
        if ((flags & 0x80) != 0) {
            skip(in, 3 << ((flags & 7) + 1));
        }
        // Frames are counted up to two, which is all isAnimated needs.
        while (frames < 2) {
            int block = readByte(in);
            // 0x2C starts an image descriptor. Its 8 bytes of position and size come before its
            // flags, then an optional local color table, the LZW minimum code size byte and the
            // data sub-blocks.
            if (block == 0x2C) {
                frames++;
                skip(in, 8);
                int imageFlags = readByte(in);
                if ((imageFlags & 0x80) != 0) {
                    skip(in, 3 << ((imageFlags & 7) + 1));
                }
                skip(in, 1);
                skipSubBlocks(in);
            } else if (block == 0x21) {
                // 0x21 starts an extension: one label byte, then sub-blocks. The trailer 0x3B, or
                // any other byte, ends the walk.
                skip(in, 1);
                skipSubBlocks(in);
            } else {
                break;
            }
        }
        // A valid header with no image before the trailer still counts as not parsed.
        parsed = frames > 0;
    }

    private static void skipSubBlocks(InputStream in) throws IOException {
        int size;
        // Sub-blocks end at a zero size byte.
        while ((size = readByte(in)) > 0) {
            skip(in, size);
        }
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("Unexpected end of GIF.");
        }
        return b;
    }

    private static int readShort(InputStream in) throws IOException {
        return readByte(in) | (readByte(in) << 8);
    }

    private static void readFully(InputStream in, byte[] data) throws IOException {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) readByte(in);
        }
    }

    /**
     * InputStream.skip may skip fewer bytes or none. When it makes no progress, one byte is read
     * instead, so the end of the stream throws rather than looping forever.
     */
    private static void skip(InputStream in, long count) throws IOException {
        while (count > 0) {
            long n = in.skip(count);
            if (n <= 0) {
                readByte(in);
                n = 1;
            }
            count -= n;
        }
    }

    public boolean isParsed() {
        return parsed;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAnimated() {
        return frames > 1;
    }
}
