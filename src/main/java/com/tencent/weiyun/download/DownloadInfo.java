/*
 * Snapshot of one job, with its id, file id and a copied status, as DownloadManager.getTasks
 * returns it.
 */
package com.tencent.weiyun.download;

public class DownloadInfo
{
   public long id;
   public String fileId;
   public DownloadStatus status;

   public DownloadInfo(long id, String fileId, DownloadStatus status) {
      this.id = id;
      this.fileId = fileId;
      this.status = status;
   }
}
