/*
 * Describes where a file lives on the phone and where it goes in the cloud, and builds its local
 * path from either relativePath or baseDir plus fileName.
 */
package com.tencent.weiyun.data;

import android.text.TextUtils;

import java.io.File;

public final class LocalFilePath {
    /** 文件类型 */
    public int type;
    /** 文件后缀名 */
    public String extension;
    /** 文件名称 */
    public String displayName;
    
    /** 保存在手机上的基础路径，不包含fileName的文件夹路径 */
    public String baseDir;
    /** 文件名称带后缀名 */
    public String fileName;
    /** 手机上的路径，如果为空，则保存路径为baseDir + fileName */
    public String relativePath;
    /** 上传到微云上的路径 */
    public String remoteDir;

    /**
     * A non-empty relativePath wins and gets a leading separator, so "a/b.jpg" gives "/a/b.jpg";
     * otherwise baseDir "/sdcard/x" with fileName "b.jpg" gives "/sdcard/x/b.jpg". A null baseDir
     * gives null even when relativePath is set, and the second branch rewrites baseDir itself with
     * a trailing separator.
     */
    public String getFullPath() {
        String fullPath = null;
        if (baseDir == null) {
            fullPath = null;
        } else if (!TextUtils.isEmpty(relativePath)){
            fullPath =  relativePath.startsWith(File.separator) ? relativePath : File.separatorChar + relativePath;
        } else {
            if (!baseDir.endsWith(File.separator)) {
                baseDir = baseDir + File.separatorChar;
            }
            fullPath =  baseDir + fileName;
        }
        return fullPath;
    }
}
