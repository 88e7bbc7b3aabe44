/*
 * Deletes the single item shown by the owning fragment on a background thread, between showLoading
 * and hideLoading on the owner. The item's file is removed and its MediaStore row is deleted. On
 * success the result is reported to the album data and to the event poster as a one-element list
 * taken from the owner.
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

class DeleteSingleTask extends AsyncTask<Void, Void, Boolean> {
    final SinglePhotoOperationFragment owner;

    DeleteSingleTask(SinglePhotoOperationFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        owner.showLoading("删除中");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A missing item counts as a failed delete and reaches onDeleteFinished as false.
        if (owner.getItem() == null)
            return false;
        PhotoItem item = owner.getItem();

        // Videos (mediaKind 2) are deleted by videoUrl, photos by thumbUrl, both for the file and
        // the MediaStore DATA match.
        String fileName = (item.mediaKind == 2) ? item.videoUrl : item.thumbUrl;
        boolean result = FileUtils.deleteFileByPath(fileName);
        // The favorite flag is cleared only after the file is really gone.
        if (result)
            item.setFavorite(false);
        // The MediaStore row is removed even when the file deletion returned false.
        WeiyunGalleryApplication.getInstance().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.ImageColumns.DATA + " = ?", new String[]{String.valueOf(fileName)});
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onDeleteFinished(result);
    }

    /**
     * The success toast and the DELETE notices are sent only when the file was deleted.
     */
    protected void onDeleteFinished(Boolean result) {
        owner.hideLoading();
        // Boolean.TRUE.equals treats a null result the same as false, so unboxing can never throw
        // here.
        if (!Boolean.TRUE.equals(result)) {
            CustomToast.showToast(owner.getActivity(), owner.getString(R.string.batch_op_delete_file_fail));
            return;
        }
        CustomToast.showToast(owner.getActivity(), owner.getString(R.string.batch_delete_success));
        // The list is rebuilt from the owner's current item at this point rather than from the
        // item used in the background step.
        ArrayList<PhotoItem> items = owner.currentItemList();
        if (owner.albumData != null) {
            owner.albumData.notifyDataChanged(ILocalAlbumData.Action.DELETE, items);
        }
        EventPoster.postPhotoListEvent(1, items);
    }
}
