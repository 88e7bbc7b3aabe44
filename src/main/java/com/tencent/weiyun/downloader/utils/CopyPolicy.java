/*
 * Interface without methods; FileUtils exposes one default instance of it.
 */
package com.tencent.weiyun.downloader.utils;

public interface CopyPolicy {
}
