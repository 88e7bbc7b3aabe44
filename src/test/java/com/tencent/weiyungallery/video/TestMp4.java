/*
 * Builds each box with box(), which prefixes a 4-byte big-endian size that includes the 8-byte
 * header. ftyp is written first and moov is appended. mvhd uses a time scale of 1000, so
 * durationMs is stored directly. tkhd carries the duration, a rotation matrix and the 16.16
 * fixed-point width and height that a player reads.
 */
package com.tencent.weiyungallery.video;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/** Writes the header of an MP4 file (ftyp, then moov with mvhd and one video track's tkhd) and no media data. */
public final class TestMp4 {
    private TestMp4() {
    }

    public static File write(File file, int durationMs, int width, int height, int rotation) throws IOException {
        ByteBuffer mvhd = ByteBuffer.allocate(100);
        // version and flags, creation and modification time, time scale, duration
        mvhd.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(durationMs);
        ByteBuffer tkhd = ByteBuffer.allocate(84);
        // Version/flags, creation and modification times, track id 1, a reserved word and duration
        // fill 24 bytes. Skipping to 40 leaves the next 16 bytes zero before the matrix.
        tkhd.putInt(0).putInt(0).putInt(0).putInt(1).putInt(0).putInt(durationMs).position(40);
        // Cosine and sine are rounded to -1, 0 or 1 and shifted into 16.16 fixed point. For 90
        // degrees this gives cos = 0 and sin = 65536.
        int cos = (int) Math.round(Math.cos(Math.toRadians(rotation))) << 16;
        int sin = (int) Math.round(Math.sin(Math.toRadians(rotation))) << 16;
        // The matrix rows are (cos, sin, 0), (-sin, cos, 0), (0, 0, 0x40000000). The last value is
        // 1.0 in 2.30 fixed point. The matrix ends at byte 76, and width and height fill the last
        // 8 bytes up to 84.
        tkhd.putInt(cos).putInt(sin).putInt(0).putInt(-sin).putInt(cos).putInt(0).putInt(0).putInt(0).putInt(0x40000000);
        tkhd.putInt(width << 16).putInt(height << 16);
        byte[] moov = box("moov", box("mvhd", mvhd.array()), box("trak", box("tkhd", tkhd.array())));
        // ftyp holds a major brand, 4 zero bytes of minor version and two compatible brands, 24
        // bytes in all. Files.write creates or truncates the file, so moov must be appended
        // afterwards.
        Files.write(file.toPath(), box("ftyp", "mp42".getBytes(), new byte[4], "isommp42".getBytes()));
        Files.write(file.toPath(), moov, StandardOpenOption.APPEND);
        return file;
    }

    private static byte[] box(String type, byte[]... parts) {
        int size = 8;
        for (byte[] part : parts) {
            size += part.length;
        }
        // ByteBuffer is big-endian by default, as MP4 sizes require. The size covers the header
        // plus every part.
        ByteBuffer box = ByteBuffer.allocate(size).putInt(size).put(type.getBytes());
        for (byte[] part : parts) {
            box.put(part);
        }
        return box.array();
    }
}
