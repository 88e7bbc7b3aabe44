/*
 * Builds a directory id from the DCIM/Camera folder on shared external storage. Its absolute path
 * is lowercased and its String hashCode, widened to long, is returned, so paths that differ only
 * in case give the same id.
 */
package com.tencent.weiyungallery.utils.dirid;

import android.os.Environment;

import com.tencent.weiyungallery.utils.Logger;

import java.io.File;

/**
 * 通用机型（DCIM/Camera）
 */
public class CameraDirIdProvider implements DirIdProvider {
    private final static String TAG = CameraDirIdProvider.class.getName();

    public CameraDirIdProvider() {

    }

    @Override
    public long getDirectoryId() {
        File pathFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Logger.logDebug(TAG, "dcim path=" + pathFile.getAbsolutePath());
        String dirPath = new File(pathFile, "Camera").getAbsolutePath();
        if (dirPath != null) {
            dirPath = dirPath.toLowerCase();
            return dirPath.hashCode();
        } else
            return 0;
    }
}
