package com.tencent.weiyun.download;

public class DownloadInfo
{
   public long id;
   public String fileName;
   public DownloadStatus task;

   /**
    * Despite their names, the fileName parameter receives the file id and the task parameter
    * receives a copy of the progress.
    */
   public DownloadInfo(long id, String fileName, DownloadStatus task) {
      this.id = id;
      this.fileName = fileName;
      this.task = task;
   }
}
