/*
 * Computes a directory id from DCIM/100MEDIA on shared external storage. The absolute path is
 * logged, lowercased and hashed with String.hashCode, and the int result is widened to long.
 */
package com.tencent.weiyungallery.utils.dirid;

import android.os.Environment;

import com.tencent.weiyungallery.utils.Logger;

import java.io.File;

/**
 * JDQ 机型（DCIM/100MEDIA）
 */
public class JdqDirIdProvider implements DirIdProvider {
    public JdqDirIdProvider() {

    }

    @Override
    public long getDirectoryId() {
        File pathFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Logger.logDebug("JDQDevice", "dcim path=" + pathFile.getAbsolutePath());
        String dirPath = new File(pathFile, "100MEDIA").getAbsolutePath();
        Logger.logDebug("JDQDevice", "abpath=" + dirPath);
        if (dirPath != null) {
            dirPath = dirPath.toLowerCase();
            return dirPath.hashCode();
        } else
            return 0;
    }
}
