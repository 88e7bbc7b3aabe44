/*
 * Turns gallery actions on PhotoItems into calls on the share album, download and upload managers
 * reached through AccountManager. mediaKind picks the path: kinds 5 and 4 map to types 1 and 2 for
 * detail, like, comment and delete-comment requests, and every other kind maps to 0;
 * transferSelected sends kinds 1 and 2 to file deletion and kinds 5 and 4 to separate MV and
 * shuoshuo requests. Results come back through the callbacks or listeners the caller passes in,
 * and the class keeps no fields.
 */
package com.tencent.weiyungallery.fileop;

import android.text.TextUtils;

import com.tencent.component.utils.LogUtil;
import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.callback.ShareAlbumDeleteFileCommentCallback;
import com.tencent.weiyun.callback.ShareAlbumFileCommentCallback;
import com.tencent.weiyun.callback.ShareAlbumItemDetailCallback;
import com.tencent.weiyun.callback.ShareAlbumLikeFileCallback;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.download.DownloadListener;
import com.tencent.weiyun.upload.UploadBatch;
import com.tencent.weiyun.upload.UploadInfo;
import com.tencent.weiyungallery.transfer.TaskFactory;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.modules.sharealbum.bean.ShuoShuoItem;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class FileOpHelper {
	

	
	
	/**
	 * Asks the share album service for item detail with operation type 0.
	 */
	public void fetchPhotoDetail(String fileId, byte[] dirkey, ShareAlbumItemDetailCallback cb) {
		AccountManager.getInstance().getShareAlbumManager().fetchItemDetail(fileId, dirkey, 0, cb);
	}
	
	public void fetchMvDetail(String fileId, byte[] dirkey, ShareAlbumItemDetailCallback cb) {
		AccountManager.getInstance().getShareAlbumManager().fetchItemDetail(fileId, dirkey, 1, cb);
	}
	
	public void fetchShuoShuoDetail(String fileId, byte[] dirkey, ShareAlbumItemDetailCallback cb) {
		AccountManager.getInstance().getShareAlbumManager().fetchItemDetail(fileId, dirkey, 2, cb);
	}
	
	/**
	 * Does nothing, and never calls cb, when the photo is null or lacks a file id or dir key.
	 */
	public void fetchItemDetail(PhotoItem photo, ShareAlbumItemDetailCallback cb) {
		if (photo != null && !TextUtils.isEmpty(photo.getFileId()) && photo.dirKey != null) {
			int opType = toOperationType(photo);
			AccountManager.getInstance().getShareAlbumManager().fetchItemDetail(photo.getFileId(), photo.dirKey, opType, cb);
		}
	}
	
	// 5: MV，4: 说说，其余为 0
	private int toOperationType(PhotoItem photo) {
		// Example: mediaKind 5 gives 1 and mediaKind 4 gives 2; kinds 1 and 2, and any unlisted
		// kind, give 0, matching getSourceType.
		if (photo.mediaKind == 5) {
			return 1;
		} else if (photo.mediaKind == 4) {
			return 2;
		} else if (photo.mediaKind == 1 || photo.mediaKind == 2) {
			return 0;
		}
		return 0;
	}
	

	public void transferSelected(List<PhotoItem> list, byte[] dirkey, FileOpListener listener) {
		if (list != null && !list.isEmpty()) {
			ArrayList<PhotoItem> deleteList = new ArrayList<>();
			ArrayList<String> mvIds = new ArrayList<>();
			ArrayList<String> shuoShuoIds = new ArrayList<>();
			// Items of any kind other than 1, 2, 4 or 5 are skipped; if every item is skipped, no
			// request is made and the listener is not called.
			for (PhotoItem item : list) {
				if (item.mediaKind == 1 || item.mediaKind == 2) {
					deleteList.add(item);
				} else if (item.mediaKind == 5) {
					// Kind 5 items must be MvItem instances and kind 4 items ShuoShuoItem
					// instances, or the cast throws ClassCastException.
					MvItem mv = (MvItem) item;
					mvIds.add(mv.innervationId);
				} else if (item.mediaKind == 4) {
					ShuoShuoItem shuoShuo = (ShuoShuoItem) item;
					shuoShuoIds.add(shuoShuo.id);
				}
			}
			if (!deleteList.isEmpty()) {
				WeiyunFile[] files = new WeiyunFile[deleteList.size()];
				
				for (int i = 0; i < deleteList.size(); i++) {
					WeiyunFile deleteFile = deleteList.get(i).toDeleteFile();
					if (deleteFile != null) {
						files[i] = deleteFile;
					}
				}
				// Each of the up to three requests gets its own callback around the same listener,
				// so a mixed selection reports once per request. Example: two photos and one MV
				// give one deleteFiles call with two files and one deleteMvs call with one id.
				AccountManager.getInstance().getShareAlbumManager().deleteFiles(files, new FileOpCallback(this, listener));
			}
			if(!mvIds.isEmpty()) {
				String[] ids = mvIds.toArray(new String[mvIds.size()]);
				AccountManager.getInstance().getShareAlbumManager().deleteMvs(dirkey, ids, new MvDeleteCallback(this, listener));
			}
			if (!shuoShuoIds.isEmpty()) {
				String [] ids = shuoShuoIds.toArray(new String[shuoShuoIds.size()]);
				AccountManager.getInstance().getShareAlbumManager().deleteShuoShuos(dirkey, ids, new ShuoShuoDeleteCallback(this, listener));
			}
		} else{
			// A null or empty list reports error -1000 at once without contacting the service.
			listener.onError(-1000, "没有选中照片");
		}
	}
	
	/**
	 * Goes through the same kind sorting as a selection of one item.
	 */
	public void transferSinglePhoto(PhotoItem photo, byte[] pDirKey, FileOpListener listener) {
		ArrayList<PhotoItem> list = new ArrayList<>();
		list.add(photo);
		transferSelected(list, pDirKey, listener);
	}
	
	/**
	 * A null photo is not accessible; in a share album every photo is, and elsewhere only photos
	 * with no owner uid or owned by the logged-in user.
	 */
	public boolean isAccessible(PhotoItem photo, boolean isShareAlbum) {
		if (photo != null) {
			if (isShareAlbum) {
				return true;
			} else {
				return (TextUtils.isEmpty(photo.ownerUid) || photo.ownerUid.equals(AccountManager.getInstance().getLoginManager().getUid()));
			}
		}
		return false;
	}
	
	public void downloadPhotos(List<PhotoItem> list, DownloadListener listener) {
		String savePath = StorageUtils.getDefaultSaveDir();
		
		if (list == null || list.isEmpty()) {
			return;
		}
		for(PhotoItem photo : list) {
			LogUtil.log("FileOpHelper", "startForResult download : name : " +photo.fileName+ " pdirkey : " + photo.dirKey +
					"  fileId : " + photo.getFileId());
			// Stops at the first item that fails the check; items before it are already queued and
			// items after it are not. Example: for A, B, C with B lacking a sha, only A is queued.
			if (isDownloadable(photo)) {
				AccountManager.getInstance().getDownloadManager().addTask(TaskFactory.createDownloadTask(photo), savePath, true, true, listener);
			} else {
				Logger.logError("FileOpHelper", "item not available !!!");
				return ;
			}
		}
	}
	
	private boolean isDownloadable(PhotoItem photo){
		return !TextUtils.isEmpty(photo.getFileId()) && photo.dirKey != null && photo.sha != null
				&& !TextUtils.isEmpty(photo.fileName) && photo.fileSize != 0;
	}
	
	public void downloadPhoto(PhotoItem photo, final DownloadListener listener) {
		ArrayList<PhotoItem> list = new ArrayList<>();
		list.add(photo);
		downloadPhotos(list, listener);
	}
	
	public void likePhoto(PhotoItem photo, ShareAlbumLikeFileCallback cb) {
		if (photo != null) {
			int sourceType = getSourceType(photo);
			// Sends the opposite of the current like state, so an item the user already likes is
			// unliked.
			AccountManager.getInstance().getShareAlbumManager().likeFile(photo.getFileId(), photo.dirKey, sourceType, !photo.isLikedByMe(), cb);
		}
	}
	
	public void addComment(PhotoItem photo, String comment, ShareAlbumFileCommentCallback cb) {
		sendComment(photo, comment, null, cb);
	}
	
	public void addReply(PhotoItem photo, String reply, Comment to, ShareAlbumFileCommentCallback cb) {
		sendComment(photo, reply, to, cb);
	}
	
	public void sendComment(PhotoItem photo, String content, Comment to, ShareAlbumFileCommentCallback cb) {
		if (photo != null) {
			// A null photo sends nothing; with a target comment, its id and its author's uid and
			// nickname make this a reply, otherwise those three are null and it is a top-level
			// comment.
			if (to != null) {
				postComment(photo.getFileId(), photo.dirKey, content, getSourceType(photo), to.commentId, to.author.uid, to.author.nickName, cb);
			} else { 
				postComment(photo.getFileId(), photo.dirKey, content, getSourceType(photo), null, null, null, cb);
			}
		}
	}
	
	public void postComment(String fileId, byte[] dirkey, String content, int sourceType, String commendId, String replyUid, String replyName, ShareAlbumFileCommentCallback cb) {
		Logger.logInfo("FileOpHelper", "comment =>  fileId : " + fileId + " dirkey : " + dirkey + " conent : " + content + 
				" commentId : " + commendId + " replyUid " + replyUid + " replyName "+ replyName);
		AccountManager.getInstance().getShareAlbumManager().commentFile(fileId, dirkey, content, sourceType, commendId, replyUid, replyName, cb);
	}
	

	
	public static void uploadToAlbum(ArrayList<PhotoItem> list, AlbumDir dir) {
		// The batch is sized to the whole list and each job gets its position 1 to n within it; a
		// null dir only logs, so nothing is queued.
		UploadBatch batchInfo = UploadInfo.createBatch(list.size(), "");
		if (dir == null) {
			Logger.logError("FileOpHelper", "upload target dir is null! ");
		}
		else {
			for (int i = 0; i < list.size(); i++) {
				PhotoItem item = list.get(i);
				// Kind 2 items upload from videoUrl; all other kinds upload from thumbUrl as the
				// source path.
				String path = item.mediaKind == 2 ? item.videoUrl : item.thumbUrl;
				UploadInfo upload = TaskFactory.createUploadTask(dir, dir.name, path, false, batchInfo, i + 1);
				AccountManager.getInstance().getUploadManager().addJob(upload, true, true, null);
			}
		}
	}
	
	/**
	 * Deletes the comment with the given id from the photo.
	 */
	public static void deleteComment(PhotoItem photo, String commentId, ShareAlbumDeleteFileCommentCallback cb) {
		AccountManager.getInstance().getShareAlbumManager().deleteFileComment(photo.getFileId(), photo.dirKey, getSourceType(photo), commentId, cb);
	}
	
	public static int getSourceType(PhotoItem photo) {
		// A null photo gives 0, the same as any kind other than 5 or 4.
		if (photo != null) {
			if (photo.mediaKind == 5) {
				return 1;
			} else if(photo.mediaKind == 4) {
				return 2;
			} else {
				return 0;
			}
		}
		return 0;
	}


	
}
