/*
 * Shows one shared album as a header, a three-column photo grid and a footer, and drives uploads,
 * upload cancellation and MV creation from that grid. The album arrives as a parcel argument.
 * onActivityCreated then builds an AlbumLoader with the fragment's handler and the album key. The
 * loader reports back by posting message codes, and onHandleMessage turns them into header, grid
 * and footer updates. Grid taps preview a photo, retry a failed upload or offer to cancel one; the
 * confirm dialog carries the job key back to onDialogResult. The host activity is cast unchecked
 * to both ShareAlbumActivity and IndexHolder, and openFeed and refreshData pass 1 or 0 to its
 * setIndex.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weiyun.download.DownloadStatus;
import com.tencent.weiyungallery.IntEvent;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.StringEvent;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.config.GalleryConfig;
import com.tencent.weiyungallery.transfer.ThumbnailReadyEvent;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.detail.ImagePreviewActivity;
import com.tencent.weiyungallery.modules.localalbum.observer.AlbumObserver;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumLoader;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.dialog.ConfirmDialog;
import com.tencent.weiyungallery.ui.dialog.DialogActionListener;
import com.tencent.weiyungallery.ui.dialog.DialogBuilder;
import com.tencent.weiyungallery.ui.view.DescInputView;
import com.tencent.weiyungallery.ui.view.OnLoadMoreListener;
import com.tencent.weiyungallery.ui.view.PhotoItemAnimator;
import com.tencent.weiyungallery.ui.view.SwipeRefreshBothLayout;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.ui.widget.bottombar.DownloadListener;
import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshBase;
import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshListener;
import com.tencent.weiyungallery.utils.ActivityUtils;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.Logger;

import corona.graffito.Graffito;
import corona.graffito.load.LoadBuilder;
import corona.graffito.visual.ImageViewEx;

import java.util.ArrayList;
import java.util.List;

import vapor.event.EventCenter;
import vapor.event.EventMode;
import vapor.event.Subscribe;

public class AlbumFragment extends BaseFragment
        implements View.OnClickListener, ShareAlbumItemCallback, DialogActionListener, OnLoadMoreListener,
        DownloadListener, PullToRefreshListener {

    private TextView titleAuthorText;
    private TextView descText;
    private TextView msgText;
    private TextView groupNumText;
    private FrameLayout btnGroup;
    private ImageViewEx avatarView;
    private View headerView;
    private LinearLayout footerView;
    private TextView picNumText;
    private TextView creatorText;
    private RecyclerView photoList;
    private ShareAlbumGridAdapter photoAdapter;
    private AlbumDir albumDir;
    /**
     * Copied from the album argument in readArguments and handed to the loader as is; it stays
     * null if the argument held no album.
     */
    byte[] albumKey;
    /**
     * Created only in onActivityCreated, so onDestroy, onRefresh, onPhotoClick and the message
     * handler assume that step has run; only hasPhotos and refreshData check for null.
     */
    AlbumLoader albumLoader;
    private String authorName;
    private String dateText;
    private String avatarUrl;

    String albumDesc;
    String albumTitle;
    int picSize;
    int pendingPosition;
    int itemIndex;
    DescInputView descInput;
    private SwipeRefreshBothLayout swipeLayout;
    /**
     * Set once loadPhotos has handed items to the adapter; nothing in this class resets it.
     */
    boolean listReady = false;

    private ConfirmDialog deleteDialog;
    /**
     * Bundle key under which showCancelUploadDialog stores the job id and onDialogResult reads it
     * back, so both sides must use this same field.
     */
    private final String deleteJobKey = "delete jobkey";

    private View createMvButton;
    /**
     * Refreshed by bindAlbum from the album's isOwner on every bind.
     */
    private boolean canEdit = false; // true for owner
    /**
     * Cast from the activity in onActivityCreated; openFeed and refreshData dereference it, so
     * they must not run before that.
     */
    private IndexHolder host;
    private AlbumObserver observer = new AlbumObserver();
    /**
     * Replaced by whatever the activity's updateTitleBar returns when the loader is set up.
     */
    private String titleSeparator = " ";
    /**
     * Becomes true after the first 101 message; until then a 111 message drops any queued 101.
     */
    private boolean hasLoaded = false;

    /**
     * Stores the album under "dirkey", which readArguments reads back, so the two keys must change
     * together.
     */
    public static AlbumFragment newInstance(AlbumDir albumDir) {
        AlbumFragment fragment = new AlbumFragment();

        Bundle args = new Bundle();
        args.putParcelable("dirkey", albumDir);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_album, null);
        // Must run before initViews, because initHeaderViews calls bindAlbum, which reads
        // albumDir.
        readArguments();
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader is built here rather than in onCreateView, so getHandler and the activity's
        // title bar are available to it.
        initAlbumLoader();
        EventCenter.getInstance().registerDefault(this);
        host = (IndexHolder) getActivity();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses albumLoader without a null check, so it relies on onActivityCreated having run. The
        // upload listener is unregistered before the uploader is released.
        albumLoader.unregisterUploadListener();

        EventCenter.getInstance().unregister(this);

        albumLoader.releaseUploader();
    }

    @Subscribe
    public void handleModifyALbumEvent(StringEvent event) {
        // Events can arrive after the fragment is detached, so they are ignored unless it is added
        // and its activity is alive. Only the header title changes; the activity's title bar keeps
        // its text.
        if (isAdded() && ActivityUtils.isActivityAlive(this) && event != null) {
            if (titleAuthorText != null) {
                titleAuthorText.setText(event.text);
            }
        }
    }

    @Subscribe
    public void handleDialogCallbackEvent(IntEvent event) {
        if (isAdded() && ActivityUtils.isActivityAlive(this) && event != null) {
            // Only the value 1 reacts; it calls openFeed(false), which sets the host index to 0.
            if (event.value == 1) {
                openFeed(false);
            }
        }
    }

    /**
     * Delivered on the main thread because it touches the adapter; the event key is used as a file
     * id to refresh that one grid item.
     */
    @Subscribe(mode = EventMode.MAIN)
    public void handleVideoThumbCallbackEvent(ThumbnailReadyEvent event) {
        if (isAdded() && ActivityUtils.isActivityAlive(this) && event != null) {
            setDescription(event.getKey());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any swipe spinner so it is not left running when the fragment returns.
        stopRefreshing();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked items are read from the application's object cache
        // slot 4, not from the intent.
        if ((requestCode == 1005) && (resultCode == Activity.RESULT_OK)) {
            // The upload type is only logged; the upload below does not depend on it.
            int type = data.getIntExtra("uploadtype", 4);
            Logger.logInfo("fycos", "upload type => " + type);
            ArrayList<Object> objList = (ArrayList<Object>) WeiyunGalleryApplication.getInstance()
                            .getObjectCache().get(4);
            // The cache list is passed as a raw List, so a missing cache entry reaches startUpload
            // as null.
            albumLoader.startUpload((List) objList, null);
        }
        // The superclass is called for every result, whether or not it was an upload.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initAlbumLoader() {
        albumLoader = new AlbumLoader(getHandler(), albumKey);

        titleSeparator = ((ShareAlbumActivity) getActivity()).updateTitleBar();

        // The loading indicator shown here is hidden by onHandleMessage on codes -101, -100, 101
        // and 111.
        showLoading(getString(R.string.wygallery_please_wait));
        albumLoader.reload();
        albumLoader.registerUploadListener();
        albumLoader.restoreUploadingJobs();
    }

    private void readArguments() {
        // getArguments is dereferenced directly, so the fragment has to be created through
        // newInstance.
        albumDir = getArguments().getParcelable("dirkey");
        if (albumDir != null) {
            albumKey = albumDir.albumKey;
        }
    }

    public AlbumObserver getObserver() {
        return observer;
    }

    private void initViews(View view) {

        createMvButton = view.findViewById(R.id.create_mv_btn);
        createMvButton.setOnClickListener(this);

        descInput = (DescInputView) view.findViewById(R.id.desc_inputview);
        swipeLayout = (SwipeRefreshBothLayout) view.findViewById(R.id.swipeLayout);
        swipeLayout.setColorScheme(R.color.blue, R.color.purple, R.color.green, R.color.orange);
        photoList = (RecyclerView) view.findViewById(R.id.photowall);
        // Whether items can be edited comes from the global GalleryConfig flag, not from album
        // ownership.
        photoAdapter = new ShareAlbumGridAdapter(getActivity(), photoList, GalleryConfig.editEnabled);

        photoAdapter.setColumnCount(3);
        photoAdapter.setObserver(observer);
        photoAdapter.setFooterView(LayoutInflater.from(getActivity()).inflate(
                        R.layout.footer_share_album, null));
        photoList.setAdapter(photoAdapter);
        swipeLayout.setOnRefreshListener(this);
        photoList.addItemDecoration(new AlbumItemDecoration(this));

        // initHeaderViews needs descInput, which is found above, so this call must stay after it.
        initHeaderViews();
        initFooter();

        // Header and footer are attached only after both are inflated and filled.
        photoAdapter.setHeaderView(headerView);
        photoAdapter.setFooterView(footerView);

        photoAdapter.setClickCallback(this);
        photoList.setItemAnimator(new PhotoItemAnimator());
        photoList.addOnScrollListener(new TitleFadeScrollListener(this));
    }

    public ShareAlbumActivity getShareAlbumActivity() {
        return ((ShareAlbumActivity) getActivity());
    }

    /**
     * Inflates the header and binds it right away with the argument album, so title, author and
     * description show before the loader replies.
     */
    private void initHeaderViews() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_share_photo, null);
        titleAuthorText = (TextView) headerView.findViewById(R.id.text_title_author);
        msgText = (TextView) headerView.findViewById(R.id.text_msg);
        avatarView = (ImageViewEx) headerView.findViewById(R.id.avatar);
        descText = (TextView) headerView.findViewById(R.id.edittext_desc);

        groupNumText = (TextView) headerView.findViewById(R.id.tx_group_num);

        btnGroup = (FrameLayout) headerView.findViewById(R.id.btn_group);
        btnGroup.setOnClickListener(new InviteClickListener(this));

        descInput.getEdittext().setOnEditorActionListener(new SearchEditorActionListener(this));
        descText.setOnClickListener(new ClearTextClickListener(this));
        bindAlbum(albumDir);
    }

    /**
     * The footer texts start empty; the loader's 100, 101 and 103 messages fill them in.
     */
    private void initFooter() {

        footerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.footer_share_album, null);
        picNumText = (TextView) footerView.findViewById(R.id.tv_pic_num);
        creatorText = (TextView) footerView.findViewById(R.id.tv_creater);

        picNumText.setText("");
        creatorText.setText("");
    }

    public boolean isSelectMode() {
        return photoAdapter.isSelectable();
    }

    /**
     * Returns false when the loader does not exist yet, its list is null, or the list is empty.
     */
    public boolean hasPhotos() {
        if (albumLoader != null) {
            List<PhotoItem> photoItemList = albumLoader.getPhotoItems();
            return (photoItemList != null) && !photoItemList.isEmpty();
        }
        return false;
    }

    public void removePhoto(PhotoItem item) {
        photoAdapter.removeItem(item);
    }

    public void setItemsEnabled(boolean enable) {
        photoAdapter.setSelectMode(enable);
    }

    /**
     * Only checks that the activity is still alive; no other permission is looked at.
     */
    private boolean checkAddPhotoPermission() {
        return ActivityUtils.isActivityAlive(getActivity()) ? true : false;
    }

    private void openAddPhoto() {
        if (checkAddPhotoPermission()) {
            AddPhotoActivity.launch(this);
        }
    }
  
    @Override
    public void onSelectToggle(View view, int position) {
    }

    /**
     * Item type 3 is an upload. A failed upload (state 6) is retried by its task id, any other
     * upload state opens the preview, and an upload with no task offers cancellation. For uploads
     * the preview index is the adapter position plus one. For other items it is indexOf in the
     * non-null list, which gives -1 if the item is not in that list.
     */
    @Override
    public void onPhotoClick(View view, int position, PhotoItem item) {
        if (item.itemType == 3) {// uploading
            if (item.uploadTask != null) {
                if (item.uploadTask.state == 6) {// error
                    if (item.uploadTaskId != 0) {
                        albumLoader.retryUpload(item.uploadTaskId);
                    } else {
                        Logger.logInfo(logTag, "cant retry , no jobkey");
                    }
                } else {
                    ImagePreviewActivity.startWithAnimation(getActivity(), position + 1,
                                    photoAdapter.getNonNullItems(), 234, view);
                }
            } else { // remove uploading item
                // A task id of 0 means there is no job to cancel, so nothing happens.
                if (item.uploadTaskId != 0) {
                    showCancelUploadDialog(item.uploadTaskId);
                }
            }
        } else {// not uploading
            ArrayList<PhotoItem> cachePhotoItems = photoAdapter.getNonNullItems();
            int localPos = cachePhotoItems.indexOf(item);
            ImagePreviewActivity.startWithAnimation(getActivity(), localPos, cachePhotoItems,
                            234, view);
        }
    }

    /**
     * Negative button id 1 and positive id 13 are the sources onDialogResult switches on. The job
     * key is added to the bundle that build() already attached, so that bundle must not be null.
     */
    private void showCancelUploadDialog(long jobKey) {
        deleteDialog = new DialogBuilder().setMessage("是否确定取消该上传？").setNegaBtnId(1)
                .setPosBtnId(13).build();

        Bundle args = deleteDialog.getArguments();
        args.putLong(deleteJobKey, jobKey);
        deleteDialog.setArguments(args);
        deleteDialog.show(getChildFragmentManager(), null);
    }

    public void setCreateMvVisible(boolean visible) {
        createMvButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPlusClick(View view) {
        openAddPhoto();
    }

    /**
     * Ignored in select mode. Non-upload items call openFeed(true), which sets the host index to
     * 1. Uploads with a task that has not finished (state 5) offer cancellation.
     */
    @Override
    public void onPhotoLongClick(View view, PhotoItem item) {
        if (!photoAdapter.isSelectable()) {
            if (item.itemType != 3) {// default album item
                openFeed(true);
            } else {// upload item
                if (item.uploadTask != null) {
                    if (item.uploadTask.state != 5) {
                        if (item.uploadTaskId != 0) {
                            showCancelUploadDialog(item.uploadTaskId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps true to index 1 and false to index 0 on the host.
     */
    private void openFeed(boolean enable) {
        host.setIndex(enable ? 1 : 0);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // message codes posted by AlbumLoader
        switch (msg.what) {
            // Only stops the spinners; the grid is left unchanged.
            case -101:
                stopRefreshing();
                hideLoading();
                break;
            case 100:
                // Rebinds the header from the loader's album and fills the footer with the creator
                // line. dir.owner is dereferenced, so the loader must supply an owner.
                if (headerView != null) {
                    AlbumDir dir = albumLoader.getAlbumDir();
                    bindAlbum(dir);
                    swipeLayout.setRefreshing(false);
                    creatorText.setText(getString(R.string.share_album_create_info, dir.owner.nickName,
                                    DateUtils.DateType.formatDate(dir.createTime)));
                }
                break;
            case -100:
                hideLoading();
                // msg.obj is expected to be the error text; it is shown in a toast.
                String err = (String) msg.obj;
                CustomToast.showToast(getActivity(), "错误原因：" + err);
                stopRefreshing();
                break;
            case 101:
                hideLoading();
                loadPhotos();
                // Marks the first complete load, which changes how later 111 messages behave.
                hasLoaded = true;
                break;
            case 111:
                // Before the first 101 has been handled, any queued 101 is removed, because this
                // branch already rebuilds the grid from the same loader list.
                if (!hasLoaded) {
                    getHandler().removeMessages(101);
                }
                hideLoading();
                loadPhotos();
                break;
            default:
                break;
		case 102: {
			// Appends one item to the grid without touching the footer count.
			PhotoItem item = (PhotoItem) msg.obj;
			photoAdapter.addItem(item);
			break;
		}
		case 103: {
			PhotoItem item = (PhotoItem) msg.obj;
			photoAdapter.updateUploadState(item);
			// The count comes from the loader's list, not the adapter's, so it reflects the
			// loader's view after the upload.
			List<PhotoItem> photoItemList = albumLoader.getPhotoItems();
			// A finished upload (state 5) shows the photo count; state 6 reports the error code and message.
			if (photoItemList != null && item.uploadTask != null && item.uploadTask.state == 5) {
				picNumText.setVisibility(View.VISIBLE);
				picNumText.setText(String.format(getString(R.string.share_album_pic_num), photoItemList.size()));
			}
			if (item.uploadTask != null && item.uploadTask.state == 6) {
				CustomToast.showToast(getActivity(), "上传失败:" + item.uploadTask.errorCode + item.uploadTask.errorMsg);
			}
			break;
		}
		case 104:
			// Re-reads the description from the loader's album and applies the same owner and
			// non-owner defaults as bindAlbum when it is empty.
			albumDesc = albumLoader.getAlbumDir().displayName;
			if (TextUtils.isEmpty(albumDesc)) {
				if (albumLoader.getAlbumDir().isOwner()) {
					descText.setText(getString(R.string.text_default_album_desc_creater));
				} else {
					descText.setText(getString(R.string.text_default_album_desc));
				}
			} else {
				descText.setText(albumDesc);
			}
			CustomToast.showToast(getActivity(), "修改成功");
			break;
		case 105: {
			PhotoItem item = (PhotoItem) msg.obj;
			// Removes the grid item; the footer count is not updated here.
			photoAdapter.removeItem(item);
			break;
		}
		case 106:
			// Also the code onDone posts, so a finished batch reloads the album through the
			// handler.
			refreshData();
			break;
		case 107: {
			// msg.obj is a Pair; only its second element, the photo, is used.
			PhotoItem item = (PhotoItem) ((Pair) msg.obj).second;
			photoAdapter.updateUploadState(item);
			break;
		}
		case 108: {
			MvItem item = (MvItem) msg.obj;
			// Opens the MV screen with the item the loader created.
			MvActivity.start(getActivity(), item);
			break;
		}
		case 110: {
			@SuppressWarnings("unchecked")
			ArrayList<PhotoItem> items = (ArrayList<PhotoItem>) msg.obj;
			// Appends a batch to the grid without cloning it, unlike loadPhotos.
			photoAdapter.addItems(items);
			break;
		}
		}
	}

    /**
     * Does nothing for a null album. Otherwise it caches the album's fields and pushes them into
     * the header and the activity title.
     */
    private void bindAlbum(AlbumDir newAlbum) {
        if (newAlbum != null) {
            canEdit = newAlbum.isOwner();
            authorName = newAlbum.owner.nickName;
            dateText = DateUtils.DateType.formatDate(newAlbum.createTime);
            avatarUrl = newAlbum.owner.avatar;
            albumDesc = newAlbum.displayName;
            // Holds the member count, which is what groupNumText shows.
            picSize = newAlbum.members.size();
            albumTitle = newAlbum.name;

            titleAuthorText.setText(albumTitle);
            if (getShareAlbumActivity() != null) {
                getShareAlbumActivity().getTitleView().setText(albumTitle);
            }

            msgText.setText(authorName + " " + dateText);

            ((LoadBuilder) Graffito.with(this).from(avatarUrl).apply(ImageLoadPresets.FACE_LARGE_OUTLINE))
                    .into(avatarView);
            if (TextUtils.isEmpty(albumDesc)) {
                if (albumDir.isOwner()) {
                    descText.setText(getString(R.string.text_default_album_desc_creater));
                } else {
                    descText.setText(getString(R.string.text_default_album_desc));
                }
            } else {
                descText.setText(albumDesc);
            }

            // Only owners get a clickable description, so ClearTextClickListener reacts only for
            // them.
            if (newAlbum.isOwner()) {
                descText.setClickable(true);
            } else {
                descText.setClickable(false);
            }

            groupNumText.setText(String.valueOf(picSize));
        }
    }

    /**
     * Clones each loader item so the adapter holds its own copies, apart from the loader's list.
     * getPhotoItems must not return null here, because the loop dereferences it.
     */
    private void loadPhotos() {
        List<PhotoItem> albumItems = albumLoader.getPhotoItems();
        ArrayList<PhotoItem> targetItemClones = new ArrayList<PhotoItem>();
        for (PhotoItem item : albumItems) {
            targetItemClones.add((PhotoItem) item.clone());
        }
        if (photoAdapter != null) {
            photoAdapter.setItems(targetItemClones);

            swipeLayout.setRefreshing(false);

            // For example, an empty list hides the count, while three items show the formatted
            // count with 3.
            if (targetItemClones.isEmpty()) {
                picNumText.setVisibility(View.GONE);
            } else {
                picNumText.setVisibility(View.VISIBLE);
                picNumText.setText(String.format(getString(R.string.share_album_pic_num),
                        targetItemClones.size()));
            }

            picNumText.setText(String
                    .format(getString(R.string.share_album_pic_num), targetItemClones.size()));

            listReady = true;
        }
    }

    /**
     * Reloads through the loader and resets the host index to 0; host must already be set.
     */
    public void refreshData() {
        if (albumLoader != null) {
            albumLoader.reload();
        }
        host.setIndex(0);
    }

    /**
     * Refreshes only the grid item whose id matches; nothing happens before the adapter exists.
     */
    private void setDescription(String fileId) {
        if (photoAdapter != null) {
            photoAdapter.updateItemById(fileId);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // While a load is running the pull only drops the spinner, so reloads never overlap.
        if (albumLoader.isLoading()) {
            swipeLayout.setRefreshing(false);
        } else {
            refreshData();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    private void stopRefreshing() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

	@Override
	public void onJobAdded(String fileName, long jobId) {
	}

	@Override
	public void onJobFinished(String fileName, long jobId, DownloadStatus dp) {

	}

	@Override
	public void onDone() {
		Handler handler = getHandler();
		// Posts 106 instead of calling refreshData directly, so the reload runs from
		// onHandleMessage.
		handler.sendEmptyMessage(106);
	}

    @Override
    public void onRefresh() {
        if (albumLoader.isLoading()) {
            swipeLayout.setRefreshing(false);
        } else {
            // If the loader is idle, the reload is started one second later by
            // DelayedLoadRunnable; if it is busy, the spinner is simply dropped.
            getHandler().postDelayed(new DelayedLoadRunnable(this), 1000);
        }
    }

    @Override
    public boolean onDialogResult(int source, Bundle args) {
        switch (source) {
            // The positive button cancels the job whose key showCancelUploadDialog stored in the
            // dialog's arguments.
            case 13: {
                long jobKey = args.getLong(deleteJobKey);
                albumLoader.cancelUploadJob(jobKey);
                break;
            }
            case 1:
                if (deleteDialog != null) {
                    deleteDialog.dismissAllowingStateLoss();
                }
                break;
            default:
                break;
        }
        // Returns false for every source.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == createMvButton) {
            // Only selected items with mediaKind 1 are collected. For example, four selected items
            // with two of kind 1 give two ids, which is below three, so the toast is shown
            // instead.
            List<PhotoItem> selectedItems = photoAdapter.getSelectedItems();
            ArrayList<String> fileIds = new ArrayList<String>();
            for (PhotoItem item : selectedItems) {
                if (item.mediaKind == 1) {
                    fileIds.add(item.getFileId());
                }
            }
            if (fileIds.size() >= 3) {
                albumLoader.createMv(fileIds);
            } else {
                CustomToast.showToast(getActivity(), "请选择3-9张照片");
            }
        }

    }
}
