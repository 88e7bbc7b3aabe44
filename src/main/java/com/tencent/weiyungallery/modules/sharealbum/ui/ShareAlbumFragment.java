/*
 * Shows one shared album as a three-column photo grid with a footer of creator info and photo
 * count, driven by an AlbumLoader presenter. setPresenter must be called before onActivityCreated,
 * or loadData finishes the activity. Load and upload results come back as handler messages to
 * onHandleMessage, which updates the grid adapter and footer, while refreshes go through the host
 * activity's reloadData and reset its select mode. Grid clicks preview photos or retry or cancel
 * uploads, and the create button turns 3 to 9 selected items of type 1 into an MV through the
 * presenter.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.weiyun.download.DownloadStatus;
import com.tencent.weiyungallery.IntEvent;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.transfer.ThumbnailReadyEvent;
import com.tencent.weiyungallery.modules.detail.ImagePreviewActivity;
import com.tencent.weiyungallery.modules.localalbum.observer.AlbumObserver;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumLoader;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.dialog.BottomMenuDialog;
import com.tencent.weiyungallery.ui.dialog.BottomMenuItem;
import com.tencent.weiyungallery.ui.dialog.ConfirmDialog;
import com.tencent.weiyungallery.ui.dialog.DialogActionListener;
import com.tencent.weiyungallery.ui.dialog.DialogBuilder;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;
import com.tencent.weiyungallery.ui.view.DescInputView;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.ui.widget.bottombar.DownloadListener;
import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshBase;
import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshListener;
import com.tencent.weiyungallery.utils.ActivityUtils;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import vapor.event.EventCenter;
import vapor.event.EventMode;
import vapor.event.Subscribe;

/**
 * 相册详情
 */
public class ShareAlbumFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PublishClickListener,
        DialogActionListener, DownloadListener, PullToRefreshListener {

  private boolean isPending;

  private TextView createrText;
  private TextView picNumText;
  private View createMvButton;
  private DescInputView descInput;
  private LinearLayout footerLayout;
  /**
   * Bundle key under which showDeleteDialog stores the upload job key and under which
   * onDialogResult reads it back for request code 13.
   */
  private final String deleteJobKeyArg = "delete jobkey";

  /**
   * Set through setPresenter; package-private so AddItemDialogListener can read the album key from
   * it.
   */
  AlbumLoader presenter;

  /**
   * Package-private because SpanSizeLookup reads its item count to give the last position a full
   * row.
   */
  ShareAlbumGridAdapter photoAdapter;

  private RecyclerView recyclerView;

  private boolean hasLoaded = false;

  /**
   * Latest cancel-upload dialog, kept so onDialogResult can dismiss it on request code 1, the id
   * given to its negative button.
   */
  private ConfirmDialog dialog;

  private byte[] dirKey;

  /**
   * One observer per fragment, shared with the grid adapter in initViews and handed out by
   * getAlbumObserver, so both use the same instance.
   */
  private AlbumObserver albumObserver = new AlbumObserver();

  /**
   * Stores dirKey under "dirkey" so readArguments can recover it; the presenter is not part of the
   * arguments, so setPresenter is still needed.
   */
  public static ShareAlbumFragment newInstance(byte[] dirKey) {
    ShareAlbumFragment fragment = new ShareAlbumFragment();
    Bundle b = new Bundle();
    b.putByteArray("dirkey", dirKey);
    fragment.setArguments(b);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_new_share_album, null);
    readArguments();
    initViews(view);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Loading starts here, once the activity exists, because loadData may need to finish it; the
    // event registration is undone in onDestroy.
    loadData();
    EventCenter.getInstance().registerDefault(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // presenter is null when setPresenter was never called, the same case in which loadData closed
    // the activity.
    if (presenter != null)
      presenter.release();
    EventCenter.getInstance().unregister(this);
  }

  @Subscribe
  public void handleDialogCallbackEvent(IntEvent event) {
    // Events can arrive after the fragment is detached, so they are ignored unless it is added and
    // its activity is alive; value 1 sets select mode 0.
    if (isAdded() && ActivityUtils.isActivityAlive(this)) {
      if (event != null && event.value == 1) {
        setActivityState(false);
      }
    }
  }

  @Subscribe(mode = EventMode.MAIN)
  public void handleVideoThumbCallbackEvent(ThumbnailReadyEvent event) {
    if (isAdded() && ActivityUtils.isActivityAlive(this)) {
      if (event != null)
        setUploadTip(event.getKey());
    }
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Leaving the screen drops a NewShareAlbumActivity host back to select mode 0.
    onPauseCleanup();
    setActivityState(false);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 1005 with RESULT_OK reads the chosen photos from the application object cache under
    // key 4 and hands them to the presenter; request 1 refreshes the whole activity whatever the
    // result.
    if (requestCode == 1005) {
      if (resultCode == Activity.RESULT_OK) {
        ArrayList data1 = (ArrayList) WeiyunGalleryApplication.getInstance().getObjectCache().get(4);
        presenter.addPhotos(data1, null);
      }
    } else if (requestCode == 1) {
      refreshActivity();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void loadData() {
    // Without a presenter nothing can load, so the activity is closed; otherwise the waiting
    // dialog stays up until the first message reaches onHandleMessage, which hides it for every
    // message.
    if (presenter == null) {
      Logger.logInfo(logTag, "null presenter ,activity finish");
      getActivity().finish();
    } else {
      showLoading(getString(R.string.wygallery_please_wait));
      presenter.startLoad();
    }
  }

  public void setPresenter(AlbumLoader albumLoader) {
    presenter = albumLoader;
  }

  /**
   * Requires arguments set by newInstance, since getArguments is dereferenced directly.
   */
  private void readArguments() {
    Bundle args = getArguments();
    dirKey = args.getByteArray("dirkey");
  }

  public AlbumObserver getAlbumObserver() {
    return albumObserver;
  }

  private void initViews(View view) {
    createMvButton = view.findViewById(R.id.create_mv_btn);
    createMvButton.setOnClickListener(this);
    descInput = (DescInputView) view.findViewById(R.id.desc_inputview);

    recyclerView = (RecyclerView) view.findViewById(R.id.photowall);
    recyclerView.requestDisallowInterceptTouchEvent(true);
    photoAdapter = new ShareAlbumGridAdapter(getActivity());
    photoAdapter.setColumnCount(3);
    photoAdapter.setObserver(albumObserver);
    photoAdapter
            .setFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.footer_share_album, null));
    recyclerView.setAdapter(photoAdapter);

    // Handing the grid to the host's swipe layout requires the host to be a NewShareAlbumActivity
    // already attached when views are created.
    recyclerView.addItemDecoration(new SpacingItemDecoration(this));
    this.getShareActivity().getSwipeLayout().setRecyclerView(recyclerView);

    initFooter();
    photoAdapter.setFooterView(footerLayout);
    photoAdapter.setClickListener(this);
    // The 3 spans match the adapter's column count set above; SpanSizeLookup widens the last
    // position, the footer, to all 3.
    final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
    recyclerView.setLayoutManager(layoutManager);
    layoutManager.setSpanSizeLookup(new SpanSizeLookup(this, layoutManager));
  }

  public NewShareAlbumActivity getShareActivity() {
    return (NewShareAlbumActivity) getActivity();
  }

  /**
   * Texts start empty and are filled by onHandleMessage: creator info on message 100, photo count
   * on 101 and 103.
   */
  private void initFooter() {
    footerLayout =
            (LinearLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.footer_share_album, null);
    picNumText = (TextView) footerLayout.findViewById(R.id.tv_pic_num);
    createrText = (TextView) footerLayout.findViewById(R.id.tv_creater);
    picNumText.setText("");
    createrText.setText("");
  }

  /**
   * Returns the adapter's select-mode flag rather than checking any selection; false when the
   * adapter is missing or the fragment is not attached to a live activity.
   */
  public boolean hasSelectedItems() {
    if (photoAdapter != null) {
      if (isReady()) {
        return photoAdapter.isSelectMode();
      }
    }
    return false;
  }

  private boolean isReady() {
    return isAdded() && ActivityUtils.isActivityAlive(this);
  }

  /**
   * True only when a presenter exists and its photo list is non-null and non-empty.
   */
  public boolean hasPhotos() {
    boolean result = false;
    if (presenter != null) {
      List<PhotoItem> data = presenter.getPhotoItems();
      if (data != null && !data.isEmpty())
        result = true;
    }
    return result;
  }

  /**
   * Delegates to the adapter, so it must not be called before onCreateView has built it.
   */
  public void setPhotoChecked(boolean checked) {
    photoAdapter.setChecked(checked);
  }

  private boolean isActivityValid() {
    return ActivityUtils.isActivityAlive(getActivity());
  }

  private void onAddButtonClick() {
    if (isActivityValid()) {
      showAddItemDialog();
    }
  }

  @Override
  public void onSelectToggle(View view, int position) {
  }

  @Override
  public void onPhotoClick(View view, int position, PhotoItem photo) {
    // Items with gridType 3 branch on uploadState.state: no state, or a state other than 5 and 6,
    // offers to cancel the job; 6 retries it; 5 previews. A jobKey of 0 means nothing happens in
    // the cancel cases and only a log line on retry.
    if (photo.gridType == 3) {
      if (photo.uploadState != null) {
        if (photo.uploadState.state != 5
                && photo.uploadState.state != 6) {
          if (photo.jobKey != 0) {
            showDeleteDialog(photo.jobKey);
          }
        } else if (photo.uploadState.state == 6) {
          if (photo.jobKey != 0) {
            presenter.retryUpload(photo.jobKey);
          } else {
            Logger.logInfo(logTag, "cant retry , no jobkey");
          }
        } else {
          // Preview index is position + 1 into the full adapter list, unlike the filtered list
          // built in the branch below.
          ImagePreviewActivity.startWithAnimation(getActivity(),
                  position + 1,
                  photoAdapter.getItems(),
                  234, view);
        }
      } else {
        if (photo.jobKey != 0) {
          showDeleteDialog(photo.jobKey);
        }
      }
    } else {
      // Other items preview only when their itemType is 1, 2 or 5; clicks on anything else do
      // nothing.
      if (photo.itemType == 1
              || photo.itemType == 2
              || photo.itemType == 5) {

        // The preview gets a filtered list, so its index differs from position; e.g. with item
        // types 1, 4, 2 and a click on the third item, the list holds two items and newPos is 1.
        ArrayList<PhotoItem> photoItems = new ArrayList<>();

        List<PhotoItem> photos = this.photoAdapter.getItems();

        for (int i = 0; i < photos.size(); i++) {
          PhotoItem photoItem = photos.get(i);
          if (photoItem.itemType == 1
                  || photoItem.itemType == 2
                  || photoItem.itemType == 5) {
            photoItems.add(photoItem);
          }
        }
        int newPos = photoItems.indexOf(photo);

        ImagePreviewActivity.startWithAnimation(getActivity(),
                newPos,
                photoItems,
                234, view);
      }
    }
  }

  /**
   * Menu ids 0, 1 and 2 are the values AddItemDialogListener branches on, so reordering or
   * renumbering these items must be mirrored there.
   */
  private void showAddItemDialog() {
    BottomMenuDialog dialog = new BottomMenuDialog(this.getActivity());
    List<BottomMenuItem> menuItems = new ArrayList<>();
    BottomMenuItem item1 =
            new BottomMenuItem(0, getString(R.string.text_add_item_type_photo),
                    true);
    BottomMenuItem item2 =
            new BottomMenuItem(1,
                    getString(R.string.text_add_item_type_shuoshuo), true);
    BottomMenuItem item3 =
            new BottomMenuItem(2, getString(R.string.text_add_item_type_mv), true);
    menuItems.add(item1);
    menuItems.add(item2);
    menuItems.add(item3);
    dialog.show(this.getActivity(), menuItems, new AddItemDialogListener(this, dialog), null);
  }

  /**
   * The job key goes into the dialog's arguments under deleteJobKeyArg; onDialogResult reads the
   * same name from the bundle it receives for request code 13.
   */
  private void showDeleteDialog(long deleteKey) {
    dialog =
            new DialogBuilder().setMessage("是否确定取消该上传？").setNegaBtnId(1).setPosBtnId(13)
                    .build();
    Bundle args = dialog.getArguments();
    args.putLong(deleteJobKeyArg, deleteKey);
    dialog.setArguments(args);
    dialog.show(getChildFragmentManager(), null);
  }

  public void setCreateVisible(boolean visiable) {
    createMvButton.setVisibility(visiable ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onPlusClick(View view) {
    onAddButtonClick();
  }

  /**
   * A long press enters select mode 1 only when the adapter is not already selecting and the item
   * is not gridType 3, the type onPhotoClick routes to upload handling.
   */
  @Override
  public void onPhotoLongClick(View view, PhotoItem item) {
    if (!photoAdapter.isSelectMode()) {
      if (item.gridType != 3) {
        setActivityState(true);
      }
    }
  }

  //Menu State
  private void setActivityState(boolean addMode) {
    // Only a NewShareAlbumActivity host has select modes; with any other host this does nothing.
    // true maps to mode 1, false to mode 0.
    if (getActivity() instanceof NewShareAlbumActivity) {
      NewShareAlbumActivity activity = (NewShareAlbumActivity) getActivity();
      activity.setSelectMode(addMode ? 1 : 0);
    }
  }

  @Override
  protected void onHandleMessage(Message msg) {
    // Every message first hides the loading dialog shown by loadData.
    hideLoading();
    switch (msg.what) {
      case -101:
        onPauseCleanup();
        hideLoading();
        break;
      // msg.obj carries the reason string, shown in a toast.
      case -100:
        String reason = (String) msg.obj;
        hideLoading();
        CustomToast.showToast(getActivity(), "错误原因：" + reason);
        onPauseCleanup();
        break;
      // Footer shows the creator's name and the formatted create time from the presenter's
      // AlbumDir.
      case 100:
        AlbumDir albumDir = presenter.getAlbumDir();
        createrText.setText(getString(R.string.share_album_create_info,
                albumDir.creator.name, DateUtils.DateType.format(albumDir.createTime)));
        break;
      // The adapter takes the presenter's list and the footer count shows its size; e.g. 12 items
      // formats share_album_pic_num with 12.
      case 101:
        hideLoading();
        List<PhotoItem> photoItems = presenter.getPhotoItems();
        if (photoAdapter != null) {
          photoAdapter.setItems(photoItems);
          picNumText.setText(String.format(getString(R.string.share_album_pic_num),
                  photoItems.size()));
          hasLoaded = true;
        }
        break;
      case 102:
        PhotoItem failedPhotoItem = (PhotoItem) msg.obj;
        photoAdapter.updateItem(failedPhotoItem);
        break;
      // The adapter updates the one item in msg.obj, and the footer count is re-read from the
      // presenter's current list.
      case 103:
        PhotoItem targetItem = (PhotoItem) msg.obj;
        Logger.logInfo("fyupload", "receive msg " + targetItem.uploadState.state);
        photoAdapter.updateUploadState(targetItem);
        List<PhotoItem> items = presenter.getPhotoItems();
        if (items != null) {
          picNumText.setText(String.format(getString(R.string.share_album_pic_num), items.size()));
        }
        break;
      case 105:
        PhotoItem removedItem = (PhotoItem) msg.obj;
        photoAdapter.removeItem(removedItem);
        break;
      case 106:
        refreshActivity();
        break;
      // msg.arg1 indexes the presenter's list and the same index is used for the adapter insert,
      // so the two lists must stay aligned and pos must lie within the presenter list.
      case 107:
        int pos = msg.arg1;
        List<PhotoItem> items1 = presenter.getPhotoItems();
        photoAdapter.insertItem(pos, items1.get(pos));
        break;
      // msg.obj carries an MvItem; the activity is refreshed and then MvActivity is started from
      // this fragment.
      case 108:
        refreshActivity();
        MvActivity.startFromFragment(ShareAlbumFragment.this, (MvItem) msg.obj);
        break;
    }
  }

  /**
   * 父容器刷新
   */
  public void refreshActivity() {
    // Skips when the activity is gone; otherwise the host reloads its data and returns to select
    // mode 0. Used by pull-to-refresh, the delayed tasks, request 1 results and messages 106 and
    // 108.
    if (ActivityUtils.isActivityAlive(this)) {
      getShareActivity().reloadData();
      getShareActivity().setSelectMode(0);
    }
  }

  private void setUploadTip(String key) {
    if (photoAdapter != null) {
      photoAdapter.updateItemById(key);
    }
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase refreshView) {
    // Ignored while the presenter is already loading, so refreshes do not pile up.
    if (!presenter.isLoading()) {
      refreshActivity();
    }
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase refreshView) {
  }

  private void onPauseCleanup() {
  }

  @Override
  public void onJobAdded(String jobKey, long parentDirKey) {

  }

  @Override
  public void onJobFinished(String jobKey, long parentDirKey, DownloadStatus progress) {

  }

  @Override
  public void onDone() {
    // Routed through the handler as message 106 so the refresh runs in onHandleMessage rather than
    // inside the listener callback.
    getHandler().sendEmptyMessage(106);
  }

  @Override
  public void onRefresh() {
    // Swipe refresh waits one second through DelayedLoadTask before refreshing, and is ignored
    // while loading.
    if (!presenter.isLoading()) {
      getHandler().postDelayed(new DelayedLoadTask(this), 1000);
    }
  }

  @Override
  public boolean onDialogResult(int requestCode, Bundle data) {
    // Request 13, the cancel dialog's positive button, cancels the stored job; request 1, its
    // negative button, only dismisses it. Returns false in every case.
    if (requestCode == 13) {
      long deleteKey = data.getLong(deleteJobKeyArg);
      presenter.cancelUpload(deleteKey);
    } else if (requestCode == 1) {
      if (dialog != null) {
        dialog.dismissAllowingStateLoss();
      }
    }
    return false;
  }

  @Override
  public void onClick(View v) {
    if (v == createMvButton) {
      // Only selected items of type 1 count; e.g. 4 selected with 2 of type 1 gives 2 keys, fails
      // the 3 to 9 check and shows the fewer-than-3 toast.
      List<PhotoItem> items = photoAdapter.getSelectedItems();
      ArrayList<String> keys = new ArrayList<>();
      for (PhotoItem item : items) {
        if (item.itemType == 1) {
          keys.add(item.getKey());
        }
      }
      if (keys.size() >= 3 && keys.size() <= 9) {
        presenter.createMv(keys);
      } else {
        if (keys.size() > 9) {
          CustomToast.showToast(getActivity(), "所选照片超过9张！");
        } else if (keys.size() < 3) {
          CustomToast.showToast(getActivity(), "所选照片少于3张");
        } else {
          CustomToast.showToast(getActivity(), "请选择3-9张照片");
        }
      }
    }
  }
}
