/*
 * Decides whether a copy may be skipped: true means the existing target already matches the source
 * in length and is at least as new.
 */
package com.tencent.weiyun.downloader.utils;

import java.io.File;

/**
 * A target of the same length that is not older than the source is kept.
 */
final class DefaultOverwriteChecker implements OverwriteChecker {
    @Override
    public boolean isUpToDate(File srcFile, File dstFile) {
        return dstFile.length() == srcFile.length() && dstFile.lastModified() >= srcFile.lastModified();
    }
}
