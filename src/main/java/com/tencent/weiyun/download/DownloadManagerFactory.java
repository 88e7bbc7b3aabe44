/*
 * Lazy singleton holder whose create builds the DownloadManager that getInstance returns.
 */
package com.tencent.weiyun.download;

import com.tencent.weiyun.downloader.utils.LazySingleton;

final class DownloadManagerFactory extends LazySingleton<DownloadManager, Void> {
   DownloadManagerFactory() {
   }

   @Override
   protected DownloadManager create(Void unused) {
      return new DownloadManager();
   }
}
