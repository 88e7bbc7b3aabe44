/*
 * Loads one shared album's details and photos by dirKey, and tracks uploads into that album,
 * reporting each change to the UI as handler messages. An upload item moves through two maps.
 * startUpload files it under the flow id returned by addJob. onTaskAdded moves it into
 * itemsByJobKey and to the top of photoItems. onTaskChanged then updates it until state 5, when
 * the item gets its file id and its file info is fetched. The task callbacks arrive only after
 * registerUploadListener, and startUpload reads albumDir.name, so an album must have been loaded
 * first.
 */
package com.tencent.weiyungallery.modules.sharealbum.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.cmd.CommandManager;
import com.tencent.weiyun.upload.UploadBatch;
import com.tencent.weiyun.upload.UploadInfo;
import com.tencent.weiyun.upload.UploadListener;
import com.tencent.weiyun.upload.UploadManager;
import com.tencent.weiyun.upload.UploadStatus;
import com.tencent.weiyun.upload.UploadTask;
import com.tencent.weiyun.utils.WeiyunUtils;
import com.tencent.weiyungallery.transfer.TaskFactory;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.presenter.BasePresenter;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.utils.UploadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AlbumLoader extends BasePresenter implements UploadListener {

	private final String tag = "ShareAlbumPresenter";

	/**
	 * Starts true in the constructor, so isLoading reports loading even before the first
	 * refreshPhotos call.
	 */
	public boolean refreshEnabled;
	/**
	 * Uploading items are inserted at index 0, so the newest upload comes first. getPhotoItems
	 * hands out this list itself, not a copy.
	 */
	List<PhotoItem> photoItems = new ArrayList<PhotoItem>();
	private List<PhotoItem> pendingItems = new ArrayList<PhotoItem>();

	/**
	 * itemsByFlowId holds items between addJob and onTaskAdded; itemsByJobKey holds them until the
	 * upload reaches state 5 or the job is removed.
	 */
	private HashMap<String, PhotoItem> itemsByFlowId = new HashMap<String, PhotoItem>();
	/**
	 * Keyed by the job key that onTaskAdded stores in item.uploadTaskId.
	 */
	private HashMap<Long, PhotoItem> itemsByJobKey = new HashMap<Long, PhotoItem>();

	/**
	 * Filled by AlbumDirLoadCallback and null until the first fetch answer. queryFileInfo and
	 * updateAlbumInfo skip work while it is null; startUpload and deletePhotos read it unchecked.
	 */
	AlbumDir albumDir;

	/**
	 * Identifies this album. When it is null, loadAlbumDir and restoreUploadingJobs do nothing,
	 * and its hex form is the group name under which the upload manager lists jobs.
	 */
	byte[] dirKey;

	/**
	 * Both values hold the last change seen from any tracked job, not one per job. Message 103 is
	 * suppressed when progress and state both equal the previous callback's.
	 */
	private int lastProgress = 0;
	/**
	 * Starting at -1 lets the first tracked change through, unless its state is also -1.
	 */
	private int lastState = -1;

	/**
	 * Taken by updateOwner while it walks photoItems.
	 */
	public Object lock = new Object();

	public AlbumLoader(Handler handler, byte[] dirKey) {
		super(handler);
		this.refreshEnabled = true;
		this.dirKey = dirKey;
	}

	private boolean hasDirKey() {
		if (dirKey == null) {
			Logger.logInfo(tag, "dirkey is null , check first");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The checkNetwork result does not gate this fetch; only a null dirKey stops it.
	 */
	public void loadAlbumDir() {
		checkNetwork(true);
		if (hasDirKey()) {
			AccountManager.getInstance().getShareAlbumManager()
					.fetchShareAlbum(dirKey, new AlbumDirLoadCallback(this));
		}
	}

	public AlbumDir getAlbumDir() {
		return albumDir;
	}

	/**
	 * refreshEnabled is set by refreshPhotos until AlbumLoadCallback's last answer or error.
	 */
	public boolean isLoading() {
		return refreshEnabled;
	}

	public void restoreUploadingJobs() {
		if (hasDirKey()) {
			// Jobs are looked up under the hex string of dirKey. Each job becomes a PhotoItem, and
			// all of them are added in one batch that sends message 110.
			List<UploadTask> uploadJobs = AccountManager.getInstance().getUploadManager().getJobs(WeiyunUtils.toHexString(dirKey));
			if (uploadJobs != null && !uploadJobs.isEmpty()) {
				ArrayList<PhotoItem> pendingPhotos = new ArrayList<PhotoItem>();
				for (UploadTask job : uploadJobs) {
					pendingPhotos.add(PhotoItem.fromUploadTask(job));
					Logger.logInfo(tag, "get uploading job :  " + job.getId());
				}
				addUploadingItems(pendingPhotos);
			}
		}
	}

	/**
	 * The two requests run independently, so the album and photo answers may arrive in either
	 * order.
	 */
	public void reload() {
		loadAlbumDir();
		refreshPhotos();
	}

	public void refreshPhotos() {
		checkNetwork(true);
		// Set before the request is sent, so isLoading is true while the fetch is outstanding.
		refreshEnabled = true;
		AccountManager.getInstance().getShareAlbumManager()
				.fetchAlbumPhotos(dirKey, new AlbumLoadCallback(this));
	}

	final void updateOwner() {
		synchronized (lock) {
			String uin = "";
			// AlbumCache's current album is the one AlbumDirLoadCallback puts there just before
			// calling this method. A missing album or an empty uid leaves every item's dirOwnerUid
			// as it was.
			if (AlbumCache.getInstance().getAlbumDir() != null) {
				uin = AlbumCache.getInstance().getAlbumDir().owner.uid;
			}
			if (!TextUtils.isEmpty(uin)) {
				for (PhotoItem item : photoItems) {
					item.dirOwnerUid = uin;
				}
			}
		}
	}

	public List<PhotoItem> getPhotoItems() {
		return photoItems;
	}

	public List<PhotoItem> getFinishedItems() {
		// Returns a new list holding only items whose mediaKind is 4 or 5; for example, kinds [2,
		// 4, 5] give the last two.
		List<PhotoItem> items = new ArrayList<PhotoItem>();
		for (PhotoItem item : photoItems) {
			if (item.mediaKind != 5 && item.mediaKind != 4) {
				continue;
			}
			items.add(item);
		}
		return items;
	}

	/**
	 * 设置上传状态监听
	 */
	public void registerUploadListener() {
		AccountManager.getInstance().getUploadManager().addListener(this);
	}

	/**
	 * 取消上传状态监听
	 */
	public void unregisterUploadListener() {
		AccountManager.getInstance().getUploadManager().removeListener(this);
	}

	// ==============上传相关函数

	@Override
	public void onTaskAdded(String flowId, long jobKey) {
		// Only flow ids filed by this presenter's startUpload are found here; any other flow id is
		// only logged.
		PhotoItem item = itemsByFlowId.get(flowId);
		Logger.logInfo(tag, "on job add => flowid : " + flowId + "  jobkey : " + jobKey);
		if (item != null) {
			// The job key becomes uploadTaskId before addUploadingItem, which files the item under
			// that key.
			item.uploadTaskId = jobKey;
			Logger.logInfo("fyupload", "job add " + jobKey + "pic url " + item.thumbUrl);
			itemsByFlowId.remove(flowId);
			addUploadingItem(item);
		}
		UploadUtil.logFlowId(flowId, jobKey);
	}

	@Override
	public void onTaskChanged(String flowId, long jobKey,
			UploadStatus statusInfo, boolean hasRedirect) {
		// Changes for jobs not in itemsByJobKey, such as ones already past state 5, update nothing
		// and are only logged.
		PhotoItem item = itemsByJobKey.get(jobKey);
		Logger.logInfo("fystate", "state : " + statusInfo.state + " cloud key : " + statusInfo.fileId);
		if (item != null) {
			item.uploadTask = statusInfo;
			// Example: two callbacks in a row at progress 40 and state 2 send 103 once, and a move
			// to progress 41 sends it again.
			if (lastProgress != statusInfo.progress || lastState != statusInfo.state) {
				Logger.logInfo("fycos4", "upload progress => " + statusInfo.progress);
				notifyItemUpdated(item);
			}
			lastProgress = statusInfo.progress;
			lastState = statusInfo.state;

			// At state 5 the item leaves itemsByJobKey, so later changes for this job are ignored,
			// and hasUploadingJobs no longer counts it.
			if (statusInfo.state == 5) {
				Logger.logInfo(tag, "upload suc => remove job " + jobKey);
				// 上传成功的去除掉
				itemsByJobKey.remove(item.uploadTaskId);

				// Every item in photoItems that carries this job key gets the file id, a file name
				// taken from the local path, and a dirKey. The loaded album's key is preferred
				// over the constructor's.
				for (PhotoItem tmpItem : photoItems) {
					if (tmpItem.uploadTaskId == jobKey) {
						Logger.logInfo(tag, "upload suc => fill item info => statusInfo.fileId : "
								+ statusInfo.fileId + " jobkey : " + jobKey);
						tmpItem.setFileId(statusInfo.fileId);
						tmpItem.fileName = PhotoItem.getFileNameFromPath(statusInfo.localPath);
						if (albumDir != null) {
							tmpItem.dirKey = albumDir.albumKey;
						} else {
							tmpItem.dirKey = dirKey;
						}
					}
				}
				// queryFileInfo does nothing while no album is loaded.
				queryFileInfo(statusInfo.fileId);
			}
		}
		UploadUtil.logUploadState(jobKey, statusInfo);
	}

	public void queryFileInfo(String fileKey) {
		// PhotoUploadCallback receives the fetched file info.
		if (albumDir != null && albumDir.albumKey != null) {
			AccountManager.getInstance().getShareAlbumManager()
			.fetchFile(fileKey, albumDir.albumKey, new PhotoUploadCallback(this));
		}
	}

	/**
	 * 有没有进行中的上传任务
	 */
	public boolean hasUploadingJobs() {
		// Counts restored and failed items as well, until they reach state 5 or are removed.
		return itemsByJobKey.size() > 0;
	}

	/**
	 * 更新指定 item 的 UI 显示
	 */
	public void notifyItemUpdated(PhotoItem item) {
		// Unlike notifyItemRemoved, this sends through handler without a null check, so a handler
		// is required here.
		Message msg = Message.obtain();
		msg.obj = item;
		msg.what = 103;
		handler.sendMessage(msg);
	}

	/**
	 * 取消指定 id 的上传任务
	 */
	public void cancelUploadJob(long jobKey) {
		AccountManager.getInstance().getUploadManager().cancelJob(jobKey, false, true, true);
	}

    public void releaseUploader() {
        // Releases the shared AlbumCache; the upload manager and this listener are left as they
        // are.
        AlbumCache.getInstance().release();
	}

	/**
	 * 手动添加 item 进入上传列表
	 */
	public void addUploadingItem(PhotoItem item) {
		// Message 102 carries the single item, whereas addUploadingItems sends 110 once with the
		// whole list.
		itemsByJobKey.put(item.uploadTaskId, item);
		photoItems.add(0, item);
		Message msg = Message.obtain();
		msg.obj = item;
		msg.what = 102;
		handler.sendMessage(msg);
	}

	public void addUploadingItems(ArrayList<PhotoItem> items) {
		// Each item goes to index 0 in turn, so the batch ends up reversed: [a, b, c] sits on top
		// as c, b, a.
		for (PhotoItem item : items) {
			itemsByJobKey.put(item.uploadTaskId, item);
			photoItems.add(0, item);
		}
		Message msg = Message.obtain();
		msg.obj = items;
		msg.what = 110;
		handler.sendMessage(msg);
	}

	/**
	 * 使用内部数据清理数据，通知界面刷新
	 */
	private boolean removeJobInternal(long jobKey) {
		// Only items of itemType 3 with a nonzero uploadTaskId qualify. Example: a state-2 item is
		// dropped and 105 is sent, while a state-5 item stays and false is returned.
		PhotoItem photoItem = itemsByJobKey.get(jobKey);
		boolean removed = false;
		Logger.logInfo("fyremovetest", "removeJobInternal : " + photoItem.duration);
		if (photoItem != null && photoItem.itemType == 3
				&& photoItem.uploadTaskId != 0L) {
			// An item that onTaskChanged never reported on has no status and is removed at once.
			if (photoItem.uploadTask == null) {
				Logger.logInfo(tag, "remove job internal : null statu");
				itemsByJobKey.remove(jobKey);
				photoItems.remove(photoItem);
				notifyItemRemoved(photoItem);
				removed = true;
			} else if (photoItem.uploadTask.state == 5) {
				Logger.logInfo(tag, "remove job internal : error statu "
						+ photoItem.uploadTask.state);
			} else {
				Logger.logInfo(tag, "remove job internal : state " + photoItem.uploadTask.state);
				itemsByJobKey.remove(jobKey);
				photoItems.remove(photoItem);
				notifyItemRemoved(photoItem);
				removed = true;
			}
		}

		return removed;
	}

	public void notifyItemRemoved(PhotoItem item) {
		Message msg = Message.obtain();
		msg.what = 105;
		msg.obj = item;
		// With no handler the item is still removed from the lists, but no message is sent.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	/**
	 * 开始上传列表文件
	 */
	public HashMap<String, PhotoItem> startUpload(List<PhotoItem> photos, String uniqueCode) {
		// The batch is sized to the whole list, and each photo gets its 1-based position after
		// sorting.
		UploadBatch batch = UploadInfo.createBatch(photos.size(), uniqueCode);
		// Sorting happens in place before numbering, so the caller's list is reordered, and the
		// batch index i + 1 follows PhotoTimeComparator's order.
		Collections.sort(photos, new PhotoTimeComparator(this));
		for (int i = 0; i < photos.size(); i++) {
			PhotoItem photoItem = photos.get(i);
			// modifyTime is overwritten with the current time for every photo in the batch.
			photoItem.modifyTime = System.currentTimeMillis();
			Logger.logInfo("fyupload",
					"modify time : " + DateUtils.formatDuration(photoItem.modifyTime));
			// Items of mediaKind 2 upload from videoUrl; all others upload from thumbUrl.
			UploadInfo uploadInfo = TaskFactory.createUploadTask(albumDir,
					albumDir.name, photoItem.mediaKind == 2 ? photoItem.videoUrl : photoItem.thumbUrl,
					false, batch, i + 1);

			UploadManager manager = AccountManager.getInstance().getUploadManager();
			manager.setUploadMode(4);
			String flowId = manager.addJob(uploadInfo, true, true, null);
			// itemType 3 is what removeJobInternal requires before it will drop the item.
			photoItem.itemType = 3;

			pendingItems.add(photoItem);
			itemsByFlowId.put(flowId, photoItem);
		}
		// This is the presenter's own map, so it also holds earlier unconfirmed flow ids and
		// shrinks as onTaskAdded removes entries.
		return itemsByFlowId;
	}

	/**
	 * A failed upload is queued again as a new job; its item leaves the list (105) and comes
	 * back on top (102).
	 */
	public void retryUpload(long jobKey) {
		PhotoItem item = itemsByJobKey.get(jobKey);
		if (item != null) {
			// removeJob drops the item and deletes the old job, so the retry receives a fresh job
			// key through onTaskAdded.
			removeJob(jobKey);
			ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
			items.add(item);
			startUpload(items, "");
		}
	}

	/**
	 * Makes an MV of these photos; 108 carries the new MvItem.
	 */
	public void createMv(ArrayList<String> fileIds) {
		// Without a network, no request is sent and MvCreateCallback is never called.
		if (checkNetwork(true)) {
			CommandManager.getInstance().postAddShareAlbumInnervation(dirKey,
					fileIds.toArray(new String[fileIds.size()]), new MvCreateCallback(this));
		}
	}

	/**
	 * 删除上传任务
	 */
	public void removeJob(long jobKey) {
		if (itemsByJobKey.get(jobKey) != null) {
			removeJobInternal(jobKey);
		}
		// deleteJob is called even when no item is tracked for the key.
		AccountManager.getInstance().getUploadManager().deleteJob(jobKey);
	}

	public void updateAlbumInfo(String newAlbumName, String newAlbumDesc) {
		// Does nothing until an album is loaded. The new name and description are also handed to
		// AlbumInfoCallback.
		if (albumDir != null) {
			AccountManager.getInstance().getShareAlbumManager().modifyShareAlbum(albumDir.albumKey,
					 newAlbumName, newAlbumDesc, null, null, null, new AlbumInfoCallback(this, newAlbumName, newAlbumDesc));
		}

	}

	/**
	 * Keeps the current name and sets desc as the description.
	 */
	public void updateDescription(String desc) {
		if (albumDir != null) {
			updateAlbumInfo(albumDir.name, desc);
		}
	}

	public void deletePhotos(ArrayList<String> keys) {
		// The keys are copied into an array for deleteMvs. albumDir.albumKey is read without a
		// check, so an album must be loaded first.
		String[] tmpkeys = new String[keys.size()];
		for (int i = 0; i < keys.size(); i++) {
			tmpkeys[i] = keys.get(i);
		}
		AccountManager.getInstance().getShareAlbumManager()
		.deleteMvs(albumDir.albumKey, tmpkeys, new MvItemCallback(this));
	}

}
