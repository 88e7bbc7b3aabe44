/*
 * Builds transfer task objects from gallery beans: an upload record for a local file going into an
 * album, and a download record for a remote photo. Binary keys are turned into hex strings along
 * the way, and each factory returns null when its required input is missing.
 */
package com.tencent.weiyungallery.transfer;

import android.text.TextUtils;

import com.tencent.weiyun.cmd.UDCmdChannelImpl;
import com.tencent.weiyun.download.DownloadFile;
import com.tencent.weiyun.upload.UploadBatch;
import com.tencent.weiyun.upload.UploadInfo;
import com.tencent.weiyun.utils.WeiyunUtils;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

public class TaskFactory {

    public static UploadInfo createUploadTask(AlbumDir dir, String fileName, String localPath,
                                              boolean bCrossAppUpload, UploadBatch batch, final int flag) {
        UploadInfo info = null;
        // A null dir or empty localPath yields null; fileName is not checked.
        if (dir != null && !TextUtils.isEmpty(localPath)) {
            String dirKey = WeiyunUtils.toHexString(dir.albumKey);
            String parentKey;
            // An album with no parent key uses its own key as the parent.
            if (dir.parentDirKey == null) {
                parentKey = dirKey;
            } else {
                parentKey = WeiyunUtils.toHexString(dir.parentDirKey);
            }
            info = UploadInfo.create(UDCmdChannelImpl.UDCmdType.UPLOAD_COMMON.getKey(), dir.owner.uid,
                    fileName, dirKey, parentKey, localPath, bCrossAppUpload, batch, flag);
        }
        return info;
    }

    public static DownloadFile createDownloadTask(PhotoItem item) {
        DownloadFile task = null;
        if (item != null) {
            // The sha hex is lowercased, while the dirKey hex is passed as produced; a non-null
            // item is assumed to have a non-null sha.
            task = DownloadFile.create(UDCmdChannelImpl.UDCmdType.DOWNLOAD_COMMON.getKey(), item.getFileId(),
                    item.fileName, WeiyunUtils.toHexString(item.sha).toLowerCase(), item.fileSize,
                    item.mediaKind, item.dirOwnerUid, WeiyunUtils.toHexString(item.dirKey), item.thumbUrl);
        }
        return task;
    }
}
