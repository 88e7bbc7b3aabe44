/*
 * Routes upload and download requests by their cmdType. Only the common upload and common download
 * types become a WeiyunFile queued on CommandManager, with UploadCallback or DownloadCallback
 * forwarding the outcome to the caller's listener. The other known types return without any call.
 * Unknown types fail at once on the caller's thread.
 */
package com.tencent.weiyun.cmd;

import android.util.Log;

import com.tencent.weiyun.DownloadListener;
import com.tencent.weiyun.UDCmdChannel;
import com.tencent.weiyun.UploadListener;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.download.DownloadFile;
import com.tencent.weiyun.download.DownloadType;
import com.tencent.weiyun.upload.UploadInfo;
import com.tencent.weiyun.upload.UploadType;
import com.tencent.weiyun.downloader.utils.LazySingleton;
import com.tencent.weiyun.utils.WeiyunUtils;

public class UDCmdChannelImpl implements UDCmdChannel {

    /**
     * Created on the first getInstance call by UDCmdChannelImplFactory.
     */
    private static LazySingleton<UDCmdChannelImpl, Void> INSTANCE_FACTORY = new UDCmdChannelImplFactory();

    UDCmdChannelImpl() {
        // Do nothing
    }

    public static UDCmdChannelImpl getInstance() {
        return INSTANCE_FACTORY.get(null);
    }

    @Override
    public void upload(final UploadInfo uploadInfo, final UploadType type, final UploadListener uploadListener) {
        if (uploadInfo.cmdType == UDCmdType.UPLOAD_COMMON.key) {
            // File name and remote dir go through WeiyunUtils.encode, while filePath is passed as
            // given.
            WeiyunFile weiyunFile = WeiyunFile.createUploadFile(uploadInfo.filePath, WeiyunUtils.encode(uploadInfo.fileName),
                    WeiyunUtils.encode(uploadInfo.remoteDir), uploadInfo.fileSize, uploadInfo.sha1, uploadInfo.md5,
                    uploadInfo.sliceSize, uploadInfo.fileType, uploadInfo.fileFlags);
            // A null fileId becomes an empty string before the file is queued. Duration is set
            // after creation, as createUploadFile takes no duration argument.
            weiyunFile.fileId = uploadInfo.fileId != null ? uploadInfo.fileId : "";
            weiyunFile.duration = uploadInfo.duration;
            // The upload key, session, mode and flags are passed alongside the file, not inside
            // it. The listener hears back only when the native layer calls the UploadCallback.
            CommandManager.getInstance()
                    .postUploadShareAlbumFile(weiyunFile, uploadInfo.uploadKey, uploadInfo.uploadSession, uploadInfo.uploadMode,
                            uploadInfo.uploadFlags, new UploadCallback(this, uploadInfo, uploadListener));
        } else if (uploadInfo.cmdType == UDCmdType.UPLOAD_BACKUP.key
                || uploadInfo.cmdType == UDCmdType.UPLOAD_GROUP_SHARE.key
                || uploadInfo.cmdType == UDCmdType.UPLOAD_COVER.key) {
            // Known cmd types that need no handling here.
        } else {
            // Unknown types are reported synchronously, before this method returns, and nothing is
            // queued.
            uploadListener.onResult(uploadInfo, false, 1828001, "无效的命令字!");
            Log.w("UDCmdChannelImpl", "Invalid upload cmd type.");
        }
    }

    @Override
    public void download(final DownloadFile downloadInfo, final DownloadType type, final DownloadListener downloadListener) {
        if (downloadInfo.cmdType == UDCmdType.DOWNLOAD_COMMON.key) {
            // Here thumbnailKey and pDirKey are encoded, while fileName, fileId and sha pass
            // through unchanged.
            WeiyunFile weiyunFile = WeiyunFile.createDownloadFile(downloadInfo.fileName, WeiyunUtils.encode(downloadInfo.thumbnailKey),
                    downloadInfo.fileId, WeiyunUtils.encode(downloadInfo.pDirKey), downloadInfo.sha);
            // Each request carries one file. The DownloadType ordinal becomes the download key, so
            // the order of that enum matters downstream.
            CommandManager.getInstance().postDownloadShareAlbumFiles(new WeiyunFile[]{weiyunFile},
                    type.ordinal(), new DownloadCallback(this, downloadInfo, downloadListener));
        } else if (downloadInfo.cmdType == UDCmdType.DOWNLOAD_SHARE.key
                || downloadInfo.cmdType == UDCmdType.DOWNLOAD_GROUP_SHARE.key) {
            // Known cmd types that need no handling here.
        } else {
            // The same synchronous failure as for uploads, with no task queued.
            downloadListener.onResult(downloadInfo, false, 1828001, "无效的命令字!");
            Log.w("UDCmdChannelImpl", "Invalid download cmd type.");
        }
    }

    /**
     * Keys are compared against UploadInfo/DownloadFile cmdType. Upload keys sit at 0–3 and
     * download keys at 10–12, so the values must stay stable and distinct.
     */
    public enum UDCmdType {
        UPLOAD_COMMON(0),
        UPLOAD_BACKUP(1),
        UPLOAD_GROUP_SHARE(2),
        UPLOAD_COVER(3),
        DOWNLOAD_COMMON(10),
        DOWNLOAD_SHARE(11),
        DOWNLOAD_GROUP_SHARE(12);

        final int key;

        UDCmdType(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }


}
