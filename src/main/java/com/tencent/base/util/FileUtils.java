/*
 * Deletes files and whole directory trees, and packs a single file into a zip archive, closing its
 * streams through IoUtils.
 */
package com.tencent.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUtils {
    /** Deletes a file, or a directory with everything in it. */
    public static boolean delete(File file) {
        // listFiles returns null for a plain file or an unreadable directory, so the loop runs
        // only for a directory whose children can be listed.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Results for children are ignored; if one stays, the directory is not empty and
                // the final delete returns false.
                delete(child);
            }
        }
        return file.delete();
    }

    /** Writes src into zipFile as its single entry. */
    public static boolean zip(File src, File zipFile) {
        ZipOutputStream out = null;
        InputStream in = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zipFile));
            // The entry takes only src's file name, with no directory part.
            out.putNextEntry(new ZipEntry(src.getName()));
            in = new FileInputStream(src);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the copy.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.closeEntry();
            return true;
        } catch (IOException e) {
            // Any I/O failure gives false, and a partly written zipFile is left behind.
            return false;
        } finally {
            // Both streams may still be null if opening failed; closeQuietly skips null, and
            // closing out also finishes the archive.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
