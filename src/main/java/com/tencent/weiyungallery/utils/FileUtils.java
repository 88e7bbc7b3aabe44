/*
 * File helpers for extension parsing, making a file's parent directories, low-memory bitmap
 * decoding, asking the media scanner to index a file, and deletion through a rename. They keep no
 * state. Each method stands alone, except that deleteFileByPath wraps deleteFile.
 */
package com.tencent.weiyungallery.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

public class FileUtils {
    public static String getFileExtension(String fname) {
        if (fname == null)
            return "";
        int i = fname.lastIndexOf(".");
        if (i != -1) {
            // Takes the text after the last dot, lowercased. For example, "a.tar.GZ" gives "gz",
            // and a name ending in a dot gives an empty string.
            return fname.substring(i + 1).toLowerCase();
        } else {
            return "";
        }
    }

    public static File getOrCreateFile(String filePath) {
        File file = new File(filePath);
        // Cuts the absolute path at its last separator to get the parent. The recursive call only
        // returns a File, and mkdirs then creates the whole missing chain. The target file itself
        // is not created.
        File dirFile = new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(File.separator)));
        if (!dirFile.exists()) {
            getOrCreateFile(dirFile.getPath());
            dirFile.mkdirs();
        }
        return file;
    }

    public static Bitmap decodeBitmap(InputStream inputStream) {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;
        Bitmap bitmap = null;
        try {
            // On OutOfMemoryError the error is logged and null is returned. decodeStream also
            // returns null for data it cannot decode.
            bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
        } catch (OutOfMemoryError e) {
            System.gc();
            Logger.logError("FileUtils", "readBitmap OutOfMemoryError");
        }
        return bitmap;
    }

    public static void scanMediaFile(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    public static boolean deleteFile(File source) {
        boolean ret = false;
        if (source != null && source.exists()) {
            // The file is first renamed, within its directory, to the current time in
            // milliseconds, and that file is then deleted. If the rename fails, temp does not
            // exist, so false is returned and the source stays in place.
            String tempPath = source.getParent() + File.separator + System.currentTimeMillis();
            Logger.logInfo("FileUtils", "delete file => tempPath : " + tempPath);
            File temp = new File(tempPath);
            source.renameTo(temp);
            if (temp.exists()) {
                ret = temp.delete();
            }
        }
        return ret;
    }

    public static boolean deleteFileByPath(String path) {
        File file = new File(path);
        return deleteFile(file);
    }

    public static long getFileSize(String path) {
        // -1 comes back only if building the File or reading its length throws. File.length gives
        // 0 for a missing file.
        long fileSize = -1;
        try {
            File file = new File(path);
            fileSize = file.length();
        } catch (Exception e) {
            Logger.logException("Utils", e);
        }
        return fileSize;
    }

    public static boolean isValidFile(String path) {
        File file = new File(path);
        return file.exists();
    }
}
