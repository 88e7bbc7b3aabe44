/*
 * Returns the String hashCode of the lowercased absolute path of the DCIM folder itself, widened
 * to long, as a directory id. Unlike the Camera variant, no subfolder is appended.
 */
package com.tencent.weiyungallery.utils.dirid;

import android.os.Environment;

import com.tencent.weiyungallery.utils.Logger;

import java.io.File;

/**
 * Flyme 机型（DCIM）
 */
public class DcimDirIdProvider implements DirIdProvider {
    private final static String TAG = DcimDirIdProvider.class.getName();

    public DcimDirIdProvider() {

    }

    @Override
    public long getDirectoryId() {
        File pathFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String dirPath = pathFile.getAbsolutePath();
        Logger.logDebug(TAG, "dcim path=" + dirPath);
        if (dirPath != null) {
            dirPath = dirPath.toLowerCase();
            return dirPath.hashCode();
        } else
            return 0;
    }
}
