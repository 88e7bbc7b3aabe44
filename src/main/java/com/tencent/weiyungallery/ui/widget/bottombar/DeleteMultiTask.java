/*
 * Deletes every item in the owner's multi-selection off the UI thread. Each file is removed from
 * disk and its MediaStore row is removed, with a loading indicator shown around the work.
 * Afterwards the outcome is reported by toast. The deleted items are then posted as an event and
 * passed to the album data as a DELETE change.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import android.os.AsyncTask;
import android.provider.MediaStore;

import com.tencent.weiyungallery.EventPoster;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.modules.localalbum.observer.ILocalAlbumData;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

class DeleteMultiTask extends AsyncTask<Void,Void,List<PhotoItem>>{

    final MultiPhotoOperationFragment owner;

    DeleteMultiTask(MultiPhotoOperationFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        owner.showLoading("删除中");
    }

    @Override
    protected List<PhotoItem> doInBackground(Void... params) {
        List<PhotoItem> result = new ArrayList<>();
        for (PhotoItem cloudPhotoItem :owner.item){
            // Videos (mediaKind 2) are located by videoUrl and every other kind by thumbUrl; the
            // same path is used for the file and for the MediaStore DATA match.
            String fileName = (cloudPhotoItem.mediaKind == 2) ? cloudPhotoItem.videoUrl
                    : cloudPhotoItem.thumbUrl;
            // Only items whose file deletion returned true are unfavorited and collected, so the
            // result holds just the successfully deleted subset.
            if (FileUtils.deleteFileByPath(fileName) ){
                cloudPhotoItem.setFavorite(false);
                result.add(cloudPhotoItem);
            }
            // The MediaStore row is deleted whether or not the file deletion succeeded, matching
            // rows whose DATA column equals the path.
            WeiyunGalleryApplication.getInstance().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.ImageColumns.DATA + " = ?", new String[]{String.valueOf(fileName)});
        }

        return result;
    }

    @Override
    protected void onPostExecute(List<PhotoItem> result) {
        onDeleteFinished(result);
    }

    protected void onDeleteFinished(List<PhotoItem> result) {
        owner.hideLoading();
        // Success is shown if at least one file went; for example, 1 deleted out of 3 still gives
        // the success toast, and 0 gives the failure toast.
        if (result != null && !result.isEmpty()) {
            CustomToast.showToast(owner.getActivity(), owner.getString(R.string.batch_delete_success));
        } else {
            CustomToast.showToast(owner.getActivity(), owner.getString(R.string.batch_op_delete_file_fail));
        }
        // The event and the DELETE notice both receive the result list even when it is empty.
        EventPoster.postPhotoListEvent(1, result);
        if (owner.albumData != null) {
            owner.albumData.notifyDataChanged(ILocalAlbumData.Action.DELETE, result);
        }
    }
}
