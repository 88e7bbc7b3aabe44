/*
 * Identifies an image format by matching fixed signatures against its first bytes. Finds the EXIF
 * orientation of JPEG data by walking its marker segments to the Exif block, then reading the
 * orientation entry of the first TIFF directory. Both work on a stream or a ByteChunk, and the
 * stream forms consume bytes from the current position. Orientation reading never throws: a read
 * failure or malformed structure yields 0.
 */
package corona.graffito.image;

import corona.graffito.io.RewindableStream;
import corona.graffito.memory.ByteChunk;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the image format from the leading bytes and the EXIF orientation of JPEG data.
 */
public class ImageDetective {

    /**
     * Twelve bytes covers the longest check, the WEBP signature at bytes 8 to 11.
     */
    private static final int HEADER_SIZE = 12;
    private static final int TAG_ORIENTATION = 0x0112;

    private final InputStream stream;

    public ImageDetective(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Reads up to 12 bytes from the stream.
     */
    public ImageFormat getFormat() throws IOException {
        byte[] header = new byte[HEADER_SIZE];
        int count = 0, n;
        // read may return fewer bytes than asked, so the loop continues until 12 bytes are in or
        // read returns 0 or -1; a short header then just fails the longer signatures.
        while (count < HEADER_SIZE && (n = stream.read(header, count, HEADER_SIZE - count)) > 0) {
            count += n;
        }
        return getFormat(header, 0, count);
    }

    public static ImageFormat getFormat(RewindableStream stream) throws IOException {
        return new ImageDetective(stream).getFormat();
    }

    public static ImageFormat getFormat(ByteChunk chunk) {
        return getFormat(chunk.array(), chunk.offset(), chunk.size());
    }

    /**
     * The first match in this order wins, and length bounds every comparison, so short data gives
     * UNKNOWN rather than an exception. For WEBP, a 10-byte buffer passes length 2 to the second
     * check, which fails.
     */
    public static ImageFormat getFormat(byte[] data, int offset, int length) {
        if (startsWith(data, offset, length, 0xFF, 0xD8, 0xFF)) {
            return ImageFormat.JPEG;
        } else if (startsWith(data, offset, length, 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A)) {
            return ImageFormat.PNG;
        } else if (startsWith(data, offset, length, 'G', 'I', 'F', '8')) {
            return ImageFormat.GIF;
        } else if (startsWith(data, offset, length, 'R', 'I', 'F', 'F')
                && startsWith(data, offset + 8, length - 8, 'W', 'E', 'B', 'P')) {
            return ImageFormat.WEBP;
        } else if (startsWith(data, offset, length, 'B', 'M')) {
            return ImageFormat.BMP;
        }
        return ImageFormat.UNKNOWN;
    }

    /**
     * Masks each byte with 0xFF because the prefixes are given as values up to 0xFF, and a signed
     * 0xFF byte would read as -1. A negative length, as from length - 8 on short data, returns
     * false before any array access.
     */
    private static boolean startsWith(byte[] data, int offset, int length, int... prefix) {
        if (length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if ((data[offset + i] & 0xFF) != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the EXIF orientation (1 to 8) of JPEG data read from the stream's position, 0 if
     * there is none.
     */
    public static int getOrientation(RewindableStream stream) {
        try {
            return readOrientation(new DataInputStream(stream));
        } catch (IOException e) {
            return 0;
        }
    }

    public static int getOrientation(ByteChunk chunk) {
        try {
            return readOrientation(new DataInputStream(
                    new ByteArrayInputStream(chunk.array(), chunk.offset(), chunk.size())));
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Orientations 2, 4, 5 and 7 are mirrored; the mirror applies after the rotation.
     */
    public static boolean isFlipped(int orientation) {
        return orientation == 2 || orientation == 4 || orientation == 5 || orientation == 7;
    }

    /**
     * @return the clockwise rotation of an orientation.
     */
    public static int getDegrees(int orientation) {
        // Orientations 5 and 6 both give 90, but only 5 is flipped, so the same turn is followed
        // by a mirror.
        switch (orientation) {
            case 3:
            case 4:
                return 180;
            case 5:
            case 6:
                return 90;
            case 7:
            case 8:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Reads each segment as a marker, a 16-bit length that counts its own two bytes, and a body.
     * Non-APP1 segments are skipped, and an APP1 segment without the Exif header is read and
     * passed over. The search gives 0 at a non-marker, at start-of-scan or end-of-image, or at a
     * length below 2. Running out of data throws EOFException, which both public callers turn into
     * 0.
     */
    private static int readOrientation(DataInputStream in) throws IOException {
        if (in.readUnsignedShort() != 0xFFD8) {
            return 0;
        }
        while (true) {
            int marker = in.readUnsignedShort();
            if ((marker & 0xFF00) != 0xFF00 || marker == 0xFFDA || marker == 0xFFD9) {
                return 0;
            }
            int length = in.readUnsignedShort() - 2;
            if (length < 0) {
                return 0;
            }
            if (marker != 0xFFE1) {
                in.skipBytes(length);
                continue;
            }
            byte[] segment = new byte[length];
            in.readFully(segment);
            if (length >= 6 && segment[0] == 'E' && segment[1] == 'x' && segment[2] == 'i'
                    && segment[3] == 'f' && segment[4] == 0 && segment[5] == 0) {
                return readTiffOrientation(segment, 6);
            }
        }
    }

    /**
     * tiff is the TIFF header's offset in the segment. 'II' selects little-endian and anything
     * else is read big-endian. The 32-bit directory offset is counted from that header, and ifd <
     * tiff rejects an offset that read as negative. Entries are 12 bytes, and a short value sits
     * at entry + 8. Only the first directory is searched.
     */
    private static int readTiffOrientation(byte[] data, int tiff) {
        if (data.length < tiff + 8) {
            return 0;
        }
        boolean little = data[tiff] == 'I' && data[tiff + 1] == 'I';
        int ifd = tiff + readInt(data, tiff + 4, little);
        if (ifd < tiff || ifd + 2 > data.length) {
            return 0;
        }
        int count = readShort(data, ifd, little);
        for (int i = 0; i < count; i++) {
            int entry = ifd + 2 + i * 12;
            if (entry + 12 > data.length) {
                return 0;
            }
            if (readShort(data, entry, little) == TAG_ORIENTATION) {
                int value = readShort(data, entry + 8, little);
                return value >= 1 && value <= 8 ? value : 0;
            }
        }
        return 0;
    }

    private static int readShort(byte[] data, int offset, boolean little) {
        int a = data[offset] & 0xFF, b = data[offset + 1] & 0xFF;
        return little ? (b << 8) | a : (a << 8) | b;
    }

    /**
     * In little-endian data the high half is the second byte pair, so bytes 08 00 00 00 give hi 0
     * and lo 8, which is 8.
     */
    private static int readInt(byte[] data, int offset, boolean little) {
        int hi = readShort(data, little ? offset + 2 : offset, little);
        int lo = readShort(data, little ? offset : offset + 2, little);
        return (hi << 16) | lo;
    }
}
