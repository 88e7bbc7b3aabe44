/*
 * Collects the photos passed in through start, shows their total size and lets the user pick a
 * share album in ShareAlbumListFragment. It then queues one upload job per photo with the upload
 * manager. The photos travel through the application object cache under key 5, and the screen is
 * launched with request code 1000. The original-file checkbox and the action bar buttons are
 * handled by separate listener classes built with this activity. A -100 handler message shows a
 * network error and closes the screen.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.transfer.TaskFactory;
import com.tencent.weiyungallery.modules.sharealbum.presenter.ShareAlbumListPresenter;
import com.tencent.weiyungallery.modules.sharealbum.ui.ShareAlbumListFragment;
import com.tencent.weiyungallery.modules.sharealbum.ui.ShareAlbumListOptionsBuilder;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.utils.ActivityUtils;
import com.tencent.weiyungallery.utils.UploadUtil;
import com.tencent.weiyun.upload.UploadBatch;
import com.tencent.weiyun.upload.UploadInfo;
import com.tencent.weiyun.upload.UploadListener;
import com.tencent.weiyun.upload.UploadStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the user pick a share album and uploads the photos handed over by start(); the activity
 * finishes when the upload manager has taken the first of them.
 */
public class UploadActivity extends BaseFragmentActivity implements UploadListener {

	TextView fileSizeView;
	TextView originalText;

	private ShareAlbumListPresenter uploadTask;
	private ShareAlbumListFragment pickerFragment;
	private ArrayList<PhotoItem>   selectedPhotos   = new ArrayList<PhotoItem>();
	/**
	 * The list travels under object cache key 5 rather than in the Intent, and loadSelectedPhotos
	 * reads the same key. Callers get the result under request code 1000.
	 */
	public static void start(Activity activity, ArrayList<PhotoItem> list) {
		Intent intent = new Intent();
		intent.setClass(activity, UploadActivity.class);
		WeiyunGalleryApplication.getInstance().getObjectCache()
				.put(5, list);
		activity.startActivityForResult(intent, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);
		initActionBar();
		initViews();
		loadSelectedPhotos();
	}


	private void initActionBar() {
		// 设置ActionBar
		setTitleText("上传到共享相册");
		showBackButton(getString(R.string.cancel_text), new UploadFinishClickListener(this));
		showRightButton(getString(R.string.upload), new UploadStartClickListener(this));
	}

	final void uploadPhotos() {
		// Returns silently for a missing or empty list. checkNetwork(true) runs only when there
		// are photos.
		if (selectedPhotos == null || selectedPhotos.isEmpty() || !checkNetwork(true))
			return;
		CustomToast.showToast(this, "成功添加上传");
		// The batch is sized to the photo count, and each job carries its 1-based position in it;
		// three photos get positions 1, 2 and 3.
		UploadBatch queue = UploadInfo.createBatch(selectedPhotos.size(), "");
		AlbumDir dir = pickerFragment.getSelectedAlbum();
		if (dir == null) {
			Log.i(logTag, "selected dir null ");
			return;
		}
		// Sorting happens before the positions are assigned, so each job's position follows
		// PhotoTimeComparator order.
		Collections.sort(selectedPhotos, new PhotoTimeComparator(this));
		for (int i = 0; i < selectedPhotos.size(); i++) {
			PhotoItem videoItem = selectedPhotos.get(i);
			// Items with mediaKind 2 upload from videoUrl; every other kind uploads from thumbUrl.
			String url = videoItem.mediaKind == 2 ? videoItem.videoUrl
					: videoItem.thumbUrl;

			UploadInfo info = TaskFactory.createUploadTask(dir, dir.name, url, false, queue, i + 1);

			// Each job reports back to this activity through its UploadListener methods.
			AccountManager.getInstance().getUploadManager().addJob(info, true, true, this);
		}
	}

	private void loadSelectedPhotos() {
		selectedPhotos = (ArrayList<PhotoItem>) WeiyunGalleryApplication.getInstance()
				.getObjectCache().get(5);
		// The presenter is bound to this activity's handler, and refresh is requested immediately.
		uploadTask = new ShareAlbumListPresenter(getHandler());
		uploadTask.refresh();
		if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
			// The first size shown is computed with compressed set to false.
			refreshUploadSize(false);
		}
	}

	public ArrayList<PhotoItem> getSelectedPhotos() {
		return selectedPhotos;
	}

	@Override
	protected void onHandleMessage(Message msg) {
	    // Messages that arrive after the activity is gone are dropped, including for the base
	    // class.
	    if (!ActivityUtils.isActivityAlive(this)) {
	      return;
	    }
		switch (msg.what) {
		// The text of the -100 message's object is appended to the toast before the screen closes.
		// Every code still reaches the base class.
		case -100:
			CustomToast.showToast(this, "网络错误:" + msg.obj.toString());
			finish();
			break;
		}
		super.onHandleMessage(msg);
	}

	private void initViews() {
		fileSizeView = (TextView) findViewById(R.id.file_size);
		originalText = (TextView) findViewById(R.id.file_original_text);
		CheckBox cbox = (CheckBox) findViewById(R.id.file_original_radio);
		cbox.setOnCheckedChangeListener(new UploadCheckedChangeListener(this));
		// On re-creation, the fragment manager already holds the picker, so it is reused instead
		// of adding a second one.
		pickerFragment = (ShareAlbumListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (pickerFragment != null) {
			return;
		}
		pickerFragment = ShareAlbumListFragment.newInstance(new ShareAlbumListOptionsBuilder()
				.setShowMessages(true).setShowFeeds(true).setSelectMode(false).build());

		// commitAllowingStateLoss lets the add go through even after the activity state has been
		// saved.
		getSupportFragmentManager().beginTransaction().add(R.id.container, pickerFragment).commitAllowingStateLoss();

	}

	@Override
	public void finish() {
		super.finish();
		// This slide animation runs on every finish, including the one triggered by onTaskAdded.
		overridePendingTransition(R.anim.activity_slide_in_top, R.anim.activity_slide_out_bottom);
	}

	void refreshUploadSize(boolean compressed) {
		List<PhotoItem> taskParams = new ArrayList<PhotoItem>();
		// UploadSizeCalculator gets its own list, so later sorting or reassigning of
		// selectedPhotos does not change what it sees.
		taskParams.addAll(selectedPhotos);
		if (!taskParams.isEmpty()) {
			new UploadSizeCalculator(this, taskParams, compressed)
					.execute();
		}

	}

	@Override
	public void onTaskAdded(String flowId, long jobKey) {
		// Logs the flow id and job key before closing the screen.
		UploadUtil.logFlowId(flowId, jobKey);
		finish();
	}

	@Override
	public void onTaskChanged(String flowId, long jobKey, UploadStatus uploadState, boolean removed) {
		// Status changes are only logged.
		UploadUtil.logUploadState(jobKey, uploadState);
	}
}
