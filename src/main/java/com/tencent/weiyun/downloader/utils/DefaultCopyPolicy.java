package com.tencent.weiyun.downloader.utils;

/**
 * Package-private CopyPolicy with no members, instantiated once by FileUtils.
 */
final class DefaultCopyPolicy implements CopyPolicy {
}
