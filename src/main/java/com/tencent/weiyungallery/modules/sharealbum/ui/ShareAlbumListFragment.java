/*
 * Lists the user's shared albums in a RecyclerView with pull-to-refresh, driven by a
 * ShareAlbumListPresenter that reports back through this fragment's handler. onCreateView reads
 * the arguments (options and an optional album key to jump to), builds the list and adapter, then
 * creates the presenter and refreshes if the user is logged in. onHandleMessage turns each
 * presenter message into adapter updates, spinner and loading changes, or toasts. Between
 * onActivityCreated and onDestroy the fragment is registered on the event bus and receives
 * share-scheme, refresh and red-point events on the main thread. Deleting an album goes from
 * onAlbumDirSelected to a confirm dialog, then to onDialogResult, then to the presenter.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.BytesEvent;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.favorite.RedPointHelper;
import com.tencent.weiyungallery.favorite.RedPointMessage;
import com.tencent.weiyungallery.modules.feeds.ui.FeedsActivity;
import com.tencent.weiyungallery.modules.localalbum.model.LocalAlbumItem;
import com.tencent.weiyungallery.modules.localalbum.ui.UploadActivity;
import com.tencent.weiyungallery.modules.sharealbum.presenter.ShareAlbumListPresenter;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumEvent;
import com.tencent.weiyungallery.ui.albumlist.OnAlbumDirSelectedListener;
import com.tencent.weiyungallery.ui.albumlist.ShareAlbumAdapter;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;
import com.tencent.weiyungallery.ui.dialog.ConfirmDialog;
import com.tencent.weiyungallery.ui.dialog.DialogActionListener;
import com.tencent.weiyungallery.ui.dialog.DialogBuilder;
import com.tencent.weiyungallery.ui.view.OnLoadMoreListener;
import com.tencent.weiyungallery.ui.view.SwipeRefreshBothLayout;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshBase;
import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshListener;
import com.tencent.weiyungallery.ui.widget.recycler.HeaderClickCallback;
import com.tencent.weiyungallery.ui.widget.recycler.ItemClickCallback;
import com.tencent.weiyungallery.utils.ActivityUtils;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

import vapor.event.EventCenter;
import vapor.event.EventMode;
import vapor.event.Subscribe;

public class ShareAlbumListFragment extends BaseFragment implements OnAlbumDirSelectedListener,
        DialogActionListener, OnLoadMoreListener, HeaderClickCallback, ItemClickCallback,
        PullToRefreshListener {

    private RecyclerView recyclerView;
    private ShareAlbumAdapter adapter;

    /**
     * Replaced by a new helper on every onResume that passes the login and showCover checks.
     */
    private RedPointHelper checkTask;
    private ConfirmDialog deleteDialog;
    private SwipeRefreshBothLayout swipeRefreshLayout;
    private ShareAlbumListOptions options;
    private final String pageName = "share album list";
    /**
     * The bundle key under which the delete dialog carries the album key; showDeleteDialog writes
     * it and onDialogResult reads it.
     */
    private final String albumKeyName = "albumkey";
    /**
     * The album to open after the first successful load; it is null when no jump key was passed.
     */
    private byte[] dirKey;
    /**
     * Package-private so InitialLoadRunnable can reach it. It is null until onCreateView runs
     * initLoader.
     */
    ShareAlbumListPresenter listPresenter;

    public static ShareAlbumListFragment newInstance() {
        return new ShareAlbumListFragment();
    }

    /**
     * The key is stored under "jump_dir_key", the same name readArguments looks up.
     */
    public static ShareAlbumListFragment newInstance(byte[] dirKey) {
        ShareAlbumListFragment fragment = new ShareAlbumListFragment();
        Bundle args = new Bundle();
        args.putByteArray("jump_dir_key", dirKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The options are stored under "options", which readArguments reads back as a Parcelable.
     */
    public static ShareAlbumListFragment newInstance(ShareAlbumListOptions options) {
        ShareAlbumListFragment fragment = new ShareAlbumListFragment();
        Bundle args = new Bundle();
        args.putParcelable("options", options);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bus events are delivered only after this call and until the unregister in onDestroy.
        EventCenter.getInstance().registerDefault(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister(this);
    }

    /**
     * readArguments must run before initViews, because initViews reads options. initLoader runs
     * last, after the adapter exists for the presenter's results to fill.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, null);
        readArguments();
        initViews(view);
        initLoader();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any spinner left running, then restarts the red-point checks on every resume.
        stopRefreshing();
        startSyncTask();
    }

    /**
     * Falls back to default options when none were passed, so options is never null after this.
     * dirKey stays null without a jump key.
     */
    private void readArguments() {
        if (getArguments() != null) {
            options = (ShareAlbumListOptions) getArguments().getParcelable("options");
            dirKey = getArguments().getByteArray("jump_dir_key");
        }

        if (options == null) {
            options = ShareAlbumListOptions.create();
        }
    }

    /**
     * The presenter posts its results to this fragment's handler. When logged out, no refresh
     * starts and the list stays empty until a later refresh.
     */
    private void initLoader() {
        listPresenter = new ShareAlbumListPresenter(getHandler());

        if (AccountManager.getInstance().getLoginManager().isLoggedIn()) {
            listPresenter.refresh();
        }
    }

    private void startSyncTask() {
        // Runs only when logged in and showCover is set. It checks both the latest feed and
        // messages, which later come back as RedPointMessage events.
        if (AccountManager.getInstance().getLoginManager().isLoggedIn() && options.showCover) {
            checkTask = new RedPointHelper();
            checkTask.checkLatestFeed();
            checkTask.checkMessages(false);
        }
    }

    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshBothLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorScheme(R.color.blue, R.color.purple, R.color.green, R.color
                .orange);
        // Pull-to-refresh is turned off in select mode.
        swipeRefreshLayout.setRefreshEnable(!options.allowSelect);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The fragment is registered on the adapter as item-click callback, header-click callback
        // and general listener, so all row and header actions come back here.
        adapter = new ShareAlbumAdapter(getActivity(), options, recyclerView);
        adapter.setItemClickCallback(this);
        adapter.setHeaderClickCallback(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Guarded so it does nothing while the fragment is detached or before the presenter exists.
     */
    public void refreshList() {
        if (isAdded() && listPresenter != null) {
            listPresenter.refresh();
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // A result of 100 replaces the adapter items with the presenter's list. In select mode it
        // preselects row 0, then stops the spinner.
        if (msg.what == 100) {
            ArrayList<AlbumDir> items = listPresenter.getAlbumDirs();
            adapter.setItems(items);

            if (options.allowSelect) {
                adapter.selectItem(0);
            }

            stopRefreshing();
            Logger.logInfo("fyjump", "dirkey : " + dirKey);

            // dirKey is cleared after use, so only the first successful load opens the matching
            // album.
            if (dirKey != null) {
                openMatchingAlbum(dirKey);
                dirKey = null;
            }

        } else if (msg.what == -100) {
            String error = (String) msg.obj;
            CustomToast.showToast(getActivity(), "网络错误:" + error);
            stopRefreshing();
        } else if (msg.what == -101) {
            stopRefreshing();
            hideLoading();
        } else if (msg.what == 101) {
            hideLoading();
            CustomToast.showToast(getActivity(), getString(R.string.item_delete_success));
            adapter.setItems(listPresenter.getAlbumDirs());
        }
    }

    /**
     * Compares keys by content with Arrays.equals, since separate byte arrays are never
     * reference-equal. It starts ShareAlbumActivity once for each item whose key matches.
     */
    private void openMatchingAlbum(byte[] dirKey) {
        ArrayList<AlbumDir> items = listPresenter.getAlbumDirs();

        for (AlbumDir item : items) {
            if (Arrays.equals(dirKey, item.albumKey)) {
                ShareAlbumActivity.start(getActivity(), item, "share");
            }
        }
    }

    /**
     * Does nothing if the views have not been built yet.
     */
    private void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showDeleteDialog(byte[] albumKey) {
        // The negative button id 1 and positive id 12 come back as request codes in
        // onDialogResult.
        deleteDialog = new DialogBuilder().setMessage("是否确定删除该相册？").setNegaBtnId(1).setPosBtnId(12).build();
        Bundle args = deleteDialog.getArguments();
        // The album key travels in the dialog's own arguments, which are fetched, extended and set
        // again so existing arguments are kept.
        args.putByteArray(albumKeyName, albumKey);
        deleteDialog.setArguments(args);
        deleteDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        listPresenter.refresh();
    }

    /**
     * Left empty, so pulling up triggers no load.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
    }

    /**
     * In select mode, a tap only moves the selection. Otherwise the AlbumDir is read from the row
     * view's tag, so the adapter must tag each row with its AlbumDir.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (options.allowSelect) {
            adapter.selectItem(position);
        } else {
            AlbumDir dir = (AlbumDir) view.getTag();
            ShareAlbumActivity.start(getActivity(), dir, "share");
        }
    }

    /**
     * With showCover set, the header opens the feeds screen. Otherwise it starts album creation
     * with the photos selected in the hosting activity.
     */
    @Override
    public void onHeaderClick(View view) {
        if (options.showCover) {
            FeedsActivity.start(getActivity());
        } else {
            LocalAlbumItem item = (LocalAlbumItem) WeiyunGalleryApplication.getInstance()
                    .getObjectCache().get(12);

            // The subtitle stays empty when the cache holds no item. Otherwise it is the formatted
            // date, two spaces and the location name.
            String subTitle = "";

            if (item != null) {
                subTitle = DateUtils.DateType.formatDate(item.timestamp).toString() + "  " + item.locationName;
            }

            // The host activity is cast to UploadActivity, so this branch needs that host or it
            // throws ClassCastException.
            CreateShareAlbumDetailActivity.startWithPhotos(getActivity(), ((UploadActivity) getActivity()).getSelectedPhotos(), subTitle);
        }
    }

    /**
     * Always returns false, whichever code arrives. Codes other than 12 and 1 are ignored.
     */
    @Override
    public boolean onDialogResult(int requestCode, Bundle data) {
        if (requestCode == 12) {
            showLoading(getString(R.string.view_delete_ing));
            byte[] albumKey = data.getByteArray(albumKeyName);
            // The key read back from the dialog bundle is passed to deleteAlbum; completion arrives
            // as message 101 or -101.
            listPresenter.deleteAlbum(albumKey);
        } else if (requestCode == 1) {
            if (deleteDialog != null) {
                deleteDialog.dismissAllowingStateLoss();
            }
        }

        return false;
    }

    @Override
    public void onAlbumDirSelected(AlbumDir dir) {
        // A delete dialog is offered only when the album owner's uid equals the logged-in uid;
        // other albums do nothing here.
        String currentUin = AccountManager.getInstance().getLoginManager().getUid();

        if (dir.owner.uid.equals(currentUin)) {
            showDeleteDialog(dir.albumKey);
        }
    }

    /**
     * Posts the load to the handler with zero delay, so the refresh runs on a later handler turn
     * rather than inside the swipe callback.
     */
    @Override
    public void onRefresh() {
        long delay = 0L;
        InitialLoadRunnable loadRunnable = new InitialLoadRunnable(this);
        getHandler().postDelayed(loadRunnable, delay);
    }

    /**
     * Returns null unless select mode is on. In select mode it returns whatever the adapter
     * reports as selected.
     */
    public AlbumDir getSelectedAlbum() {
        AlbumDir dir = null;
        if (options.allowSelect) {
            dir = adapter.getSelectedDir();
        }
        return dir;
    }

    @Subscribe(mode = EventMode.MAIN)
    private void handleShareEvent(BytesEvent schemeEvent) {
        Logger.logInfo("fyscheme", "handle share scheme ");
        ShareSchemeCallback fetchCallback = new ShareSchemeCallback(this);
        AccountManager.getInstance().getShareAlbumManager().fetchShareAlbum(schemeEvent.data, fetchCallback);
    }

    @Subscribe(mode = EventMode.MAIN)
    private void handleRefreshEvent(AlbumEvent refreshEvent) {
        // Refreshes only while the activity is alive and the fragment is attached.
        if (ActivityUtils.isActivityAlive(this) && isAdded()) {
            refreshList();
        }
    }

    @Subscribe(mode = EventMode.MAIN)
    private void handleRedPointEvent(RedPointMessage event) {
        if (ActivityUtils.isActivityAlive(this) && isAdded()) {
            if (event.type == 1) {
                if (event.clear) {
                    // For type 1, a clear flag clears the point only when the adapter holds no
                    // new-feed count; otherwise the point is set with count 0.
                    if (adapter.getNewFeedCount() == 0) {
                        Logger.logInfo("red", "wipe feed point ");
                        adapter.setNewFeed(false, null, 0);
                    }
                } else {
                    Logger.logInfo("red", "set feed point ");
                    // A type 1 point is always set with a count of 0, so it shows the thumbnail
                    // without a number.
                    adapter.setNewFeed(true, event.thumbUrl, 0);
                }
            } else if (event.type == 2) {
                if (event.clear) {
                    // For type 2, a clear flag clears the point only when a count exists;
                    // otherwise a positive count sets it.
                    if (adapter.getNewFeedCount() > 0) {
                        Logger.logInfo("red", "wipe msg point ");
                        adapter.setNewFeed(false, null, 0);
                    }
                } else if (event.count > 0) {
                    Logger.logInfo("red", "set msg point " + event.count + " picURl : " + event
                            .thumbUrl);
                    adapter.setNewFeed(true, event.thumbUrl, event.count);
                }
            }
        }
    }
}
