/*
 * Estimates, off the main thread, how many bytes the chosen photos and videos will upload, and
 * shows the count and total on the upload screen. onPreExecute shows the item count first,
 * doInBackground sums the per-file sizes, and onPostExecute hands the total to showSize. Both UI
 * steps do nothing once the activity is no longer alive. The original flag chooses between full
 * file lengths and reduced estimates.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.tencent.weiyun.utils.FileDigest;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.utils.ActivityUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

class UploadSizeCalculator extends AsyncTask<Void, Void, Long> {

    final UploadActivity uploadActivity;
    final List<PhotoItem> photoList;
    final boolean original;

    UploadSizeCalculator(UploadActivity activity, List<PhotoItem> list, boolean z) {
        this.uploadActivity = activity;
        this.photoList = list;
        this.original = z;
    }

    @Override
    protected Long doInBackground(Void... params) {
        long totalSize = 0;
        // Null entries, items whose file does not exist and kinds other than 1 or 2 add nothing;
        // an empty list yields 0.
        for (PhotoItem photoItem : photoList) {
            if (photoItem == null) {
                continue;
            }
            if (photoItem.mediaKind == 1) {  //处理图片
                File file = new File(photoItem.thumbUrl);
                if (file.exists()) {
                    long size = file.length();
                    if (original) {
                        totalSize += size;
                    } else {
                        // Non-original images count at 80 percent, truncated to whole bytes by the
                        // compound assignment; for example, 5,000,000 bytes adds 4,000,000.
                        totalSize += (size * 0.8);
                    }
                }
            } else if (photoItem.mediaKind == 2) {  //处理视频
                File file = new File(photoItem.videoUrl);
                if (file.exists()) {
                    long size = file.length();
                    if (!original) {
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                            String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            // The duration is in milliseconds; a missing or non-numeric value
                            // throws, the catch absorbs it, and size stays at the full file
                            // length.
                            long duration = Long.parseLong(durationStr);
                            // videos above 2 Mbit/s are estimated at 2 Mbit/s
                            if (duration > 0 && ((size * 8.0 * 1000D) / (1024D * 1024D * duration)) > 2) {
                                // For example, a 60,000 ms clip of 31,457,280 bytes works out to 4
                                // Mbit/s, so it is counted as 60 × 256 × 1024 = 15,728,640 bytes.
                                size = (long) ((duration / 1000D) * 256 * 1024);
                            }
                        } catch(Throwable th) {
                            // ignore
                        } finally {
                            try { mediaMetadataRetriever.release(); } catch (IOException e) { }
                        }
                    }
                    // Original videos skip the estimate and count their full file length.
                    totalSize += size;
                }
            }
        }
        return totalSize;
    }

    @Override
    protected void onPostExecute(Long aLong) {
        showSize(aLong);
    }

    @Override
    protected void onPreExecute() {
        if (!ActivityUtils.isActivityAlive(uploadActivity)) {
            return;
        }
        uploadActivity.fileSizeView.setText(uploadActivity.getString(R.string.upload_num_count, photoList.size()));
    }

    protected void showSize(Long result) {
        if (!ActivityUtils.isActivityAlive(uploadActivity)) {
            return;
        }
        // FileDigest formats the byte total for the count-and-size string.
        String sizeStr = FileDigest.formatSize(result.longValue());
        uploadActivity.fileSizeView.setText(uploadActivity.getString(R.string.upload_num_size, photoList.size(), sizeStr));
    }
}
