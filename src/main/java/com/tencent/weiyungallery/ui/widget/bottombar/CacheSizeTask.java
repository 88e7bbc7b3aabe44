/*
 * Estimates the upload size of the fragment's selected photos and videos on a background thread
 * and shows it in the fragment's sizeText. onPreExecute blanks the label, doInBackground sums a
 * size for each item while holding the fragment's lock, and onPostExecute passes the total to
 * showCacheSize. Each UI step runs only while the fragment is added, and both estimates depend on
 * the fragment's originalChecked flag.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyun.utils.FileDigest;

import java.io.File;

class CacheSizeTask extends AsyncTask<Void, Void, Long> {


  final UploadBoxFragment fragment;

  CacheSizeTask(UploadBoxFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  protected void onPreExecute() {
    if (fragment.isAdded())
      fragment.sizeText.setText("");
  }

  @Override
  protected Long doInBackground(Void... voids) {
    long totalFileSize = 0;
    // Holds the fragment's monitor for the whole loop, so code that also synchronizes on the
    // fragment cannot change selectedItems partway through the sum.
    synchronized (fragment) {
      for (PhotoItem item : fragment.selectedItems) {
        if (item == null)
          continue;
        if (item.mediaKind == 1) { // 图片
            File file = new File(item.thumbUrl);
            if (file.exists()) {
              // When not original, the compound += truncates length * 0.8 to a long, e.g. 1000
              // bytes counts as 800.
              long length = file.length();
              // 图片的大小用文件大小
              // 非原图时按压缩比1.25:1估算
              totalFileSize += fragment.originalChecked ? length : length * 0.8;
            }
        } else if (item.mediaKind == 2) { // 视频
            File file = new File(item.videoUrl);
            if (file.exists()) {
              long length = file.length();
              if (!fragment.originalChecked) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                  retriever.setDataSource(file.getAbsolutePath());
                  String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                  // A missing or unparsable duration throws here; the catch below swallows it and
                  // the raw file length is kept.
                  long duration = Long.parseLong(durationStr);
                    // 码率单位为 Mbps
                    double bitrate = length * 8000d / (1024 * 1024 * duration);
                  // 码率超过 2Mbps 时按 2Mbps 估算大小
                  if (duration > 0 && bitrate > 2) {
                    // Example: a 10,485,760-byte clip lasting 20,000 ms gives a bitrate of 4, so
                    // it is re-estimated as 262144 bytes per second (2 Mbps in binary units) times
                    // 20 seconds, which is 5,242,880 bytes.
                    length = (long) (262144 * (duration / 1000d));
                  }
                } catch (Throwable ex) {
                } finally {
                  try { retriever.release(); } catch (java.io.IOException e) { }
                }
              }
              totalFileSize += length;
            }

        }
      }
      return totalFileSize;
    }
  }

  @Override
  protected void onPostExecute(Long aLong) {
    showCacheSize(aLong);
  }


  protected void showCacheSize(Long fileSize) {
    if (fragment.isAdded()) {
      if (fileSize <= 0) {
        fragment.sizeText.setText("");
      } else {
        String fileSizeText = FileDigest.formatSize(fileSize);
        fragment.sizeText.setText("(" + fileSizeText + ")");
      }
    }
  }
}
