package com.tencent.weiyungallery.utils;

import java.io.File;

public class FileUtils2 {
    public static long getFileSize(String path) {
        // Returns -1 only when an exception is thrown, such as for a null path. A missing file
        // gives 0.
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
