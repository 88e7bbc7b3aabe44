package com.tencent.weiyun.downloader.utils;

import java.io.File;

/**
 * Returns true when dstFile can be kept as is instead of being recopied from srcFile.
 */
public interface OverwriteChecker {
    boolean isUpToDate(File srcFile, File dstFile);
}
