/*
 * Estimates the total upload size of the chosen items off the UI thread. onPreExecute shows the
 * item count, doInBackground adds up file sizes with a separate estimate for images and videos,
 * and onPostExecute formats the sum into the fragment's size view. Both UI steps do nothing once
 * the fragment is no longer added, which keeps getString from running on a detached fragment. Null
 * items, missing files and kinds other than 1 and 2 add nothing to the total.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.tencent.weiyun.utils.FileDigest;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.io.File;
import java.io.IOException;
import java.util.List;

class UploadSizeTask extends AsyncTask<Void, Void, Long> {
    final List<PhotoItem> items;
    final boolean compressed;
    final UploadDialogFragment fragment;

    UploadSizeTask(UploadDialogFragment fragment, List<PhotoItem> items, boolean compressed) {
        this.fragment = fragment;
        this.items = items;
        this.compressed = compressed;
    }

    @Override
    protected void onPreExecute(){
        if(this.fragment.isAdded()){
            this.fragment.fileSizeView.setText(this.fragment.getString(R.string.upload_num_count, this.items.size()));
        }
    }

	@Override
	protected Long doInBackground(Void... params) {
		long totalSize = 0;
		for (PhotoItem item : items) {
			if(item == null) {
				continue;
			}
			if (item.mediaKind == 1) {
				File file = new File(item.thumbUrl);
				if (file.exists()) {
					long size = file.length();
					// An image counts in full when compressed is true and at 80% otherwise, e.g.
					// 1000 bytes gives 800. The compound assignment truncates any fraction back to
					// long.
					totalSize += compressed ? size : size * 0.8;
				}
			} else {
				if (item.mediaKind == 2) {
					File file = new File(item.videoUrl);
					if (file.exists()) {
						long size = file.length();
						if (!compressed) {
							MediaMetadataRetriever retriever = new MediaMetadataRetriever();
							try {
								retriever.setDataSource(file.getAbsolutePath());
								long duration = Long.parseLong(retriever
										.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
								if (duration > 0) {
									// Computes the bitrate in Mbit/s from bytes and milliseconds.
									// Above 2.0 the size is replaced by 262144 bytes per second of
									// duration: a 60 s video of 31457280 bytes gives 4.0 and is
									// counted as 15728640 bytes.
									double transcodeBitRate = ((double) size * 8 * 1000)
											/ ((double) duration * 1048576.0);// mbps
									if (transcodeBitRate > 2.0) {
										size = (long) (262144.0 * ((double) duration / 1000));
									}
								}
							} catch (Throwable e) {
							} finally {
								// Any metadata failure, such as a missing duration, keeps the raw
								// file size, and release is attempted either way.
								try { retriever.release(); } catch (IOException e) { }
							}
						}
						totalSize += size;
					}
				}
			}
		}
		return totalSize;
	}

	@Override
    protected void onPostExecute(Long result){
        showTotalSize(result);
    }

    protected void showTotalSize(Long result){
        if(fragment.isAdded()){
            String sizeStr= FileDigest.formatSize(result);
            fragment.fileSizeView.setText(fragment.getString(R.string.upload_num_size, this.items.size(), sizeStr));
        }
    }
    
}
