/*
 * Shows the photos of one local bucket, or of the favorites set, in a four-column grid with a
 * selection mode that brings up a bottom operation bar. start passes the bucket id and title as
 * intent extras. onCreateLoader turns them into a MediaLoader, and onLoadFinished maps the
 * MediaItems to PhotoItems for ClassifyPhotoAdapter. Selection changes travel from the adapter
 * through localAlbumObserver to the bottom bar. notifyDataChanged and a qualifying result for
 * request 1004 restart loader 0 and leave selection mode, while favorite events only restart the
 * loader. The activity is subscribed to EventCenter from the end of onCreate until onDestroy.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.weiyungallery.IntEvent;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.data.MediaItem;
import com.tencent.weiyungallery.data.MediaLoader;
import com.tencent.weiyungallery.data.MediaResult;
import com.tencent.weiyungallery.favorite.RedPointBridge;
import com.tencent.weiyungallery.favorite.RedPointTrigger;
import com.tencent.weiyungallery.modules.localalbum.observer.AlbumObserver;
import com.tencent.weiyungallery.modules.localalbum.observer.ILocalAlbumData;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.bottombar.MultiPhotoOperationFragment;
import com.tencent.weiyungallery.ui.widget.photowall.PhotoGridItemDecoration;
import com.tencent.weiyungallery.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import vapor.event.EventCenter;
import vapor.event.Subscribe;

public class ClassifyAlbumActivity extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<MediaResult>,
        ILocalAlbumData {

    /**
     * The last value passed to setSelectionMode; the adapter keeps its own copy, which drives the
     * checkboxes.
     */
    private boolean selectionMode = false;

    private RecyclerView photoRecyclerView;
    ClassifyPhotoAdapter photoAdapter;
    private MultiPhotoOperationFragment selectionBar;
    private FrameLayout bottomOperationContainer;

    private String bucketId;
    private String bucketName;
    /**
     * One value feeds both the adapter's column count and the GridLayoutManager, so the two stay
     * in step.
     */
    private final int spanCount = 4;

    /**
     * Shared between the adapter, which publishes selection sets to it, and the bottom bar, which
     * initViews registers as a listener.
     */
    private AlbumObserver localAlbumObserver = new AlbumObserver();

    /**
     * The caller receives request code 1003, and because finish always sets RESULT_OK, it sees
     * that result whenever this screen closes.
     */
    public static void start(Activity from, String bucketId, String bucketName) {
        Intent intent = new Intent();
        intent.setClass(from, ClassifyAlbumActivity.class);
        intent.putExtra("bucketid", bucketId);
        intent.putExtra("bucketname", bucketName);
        from.startActivityForResult(intent, 1003);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify_album);
        // Order matters here: the extras must be read before initSelectionState uses bucketName
        // for the title. initViews must run before setSelectionMode touches photoAdapter,
        // selectionBar and the container. The loader starts last, so results always find an
        // adapter.
        readIntentExtras();
        initViews();
        initSelectionState();
        initLoader();
        EventCenter.getInstance().registerDefault(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister(this);
    }

    @Subscribe
    public void handleDialogCallbackEvent(IntEvent event) {
        // Only an IntEvent with value 1 leaves selection mode, and only while ActivityUtils
        // reports the activity alive; other values are ignored.
        if (ActivityUtils.isActivityAlive(this) && event.value == 1) {
            setSelectionMode(false);
        }
    }

    @Subscribe
    public void handleUpdateFavoriteUIEvent(RedPointTrigger event) {
        if (ActivityUtils.isActivityAlive(this)) {
            // Restarting loader 0 runs onCreateLoader again, so for the favorites bucket the
            // cached favorite ids are read again.
            getSupportLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    private void initViews() {
        photoRecyclerView = (RecyclerView) findViewById(R.id.photowall);
        photoAdapter = new ClassifyPhotoAdapter(this);
        photoAdapter.setItemClickCallback(new PhotoClickListener(this));
        // The adapter reports each select and unselect to this observer, which forwards the
        // selection to the bottom bar registered below.
        photoAdapter.setLocalAlbumObserver(localAlbumObserver);
        photoAdapter.setColumnCount(spanCount);
        photoRecyclerView.setAdapter(photoAdapter);
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        photoRecyclerView.addItemDecoration(new PhotoGridItemDecoration());

        // The bottom bar is created once and reused; showBottomOperation and hideBottomOperation
        // attach it to the container and detach it on each mode change.
        Bundle arguments = MultiPhotoOperationFragment.newArguments();
        selectionBar = MultiPhotoOperationFragment.newInstance(arguments);
        // The bar receives this activity as its ILocalAlbumData, which is how notifyDataChanged
        // can be called back.
        selectionBar.setAlbumData(this);
        localAlbumObserver.registerListener(selectionBar);
        bottomOperationContainer = (FrameLayout) findViewById(R.id.fragment_bottom_operation);
    }

    private void initSelectionState() {
        setTitleText(bucketName);
        setSelectionMode(false);
    }

    private void showBottomOperation() {
        // The container is made visible before the fragment is added into it, and hidden before
        // the fragment is removed.
        bottomOperationContainer.setVisibility(View.VISIBLE);
        selectionBar.addTo(getSupportFragmentManager(), R.id.fragment_bottom_operation);
    }

    private void hideBottomOperation() {
        bottomOperationContainer.setVisibility(View.GONE);
        selectionBar.removeFrom(getSupportFragmentManager());
    }

    private void readIntentExtras() {
        bucketId = getIntent().getStringExtra("bucketid");
        bucketName = getIntent().getStringExtra("bucketname");
    }

    private void initLoader() {
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<MediaResult> onCreateLoader(int i, Bundle bundle) {
        // The literal bucket id "my favorite" comes from FavoriteHeaderClickListener. With a
        // non-empty cached id list, the loader queries those ids; with a null or empty list,
        // control falls through and "my favorite" is queried as an ordinary bucket id.
        if (TextUtils.equals(bucketId, "my favorite")) {
            ArrayList<String> cachedIds = RedPointBridge.getCachedIds();
            if (cachedIds != null && !cachedIds.isEmpty()) {
                return new MediaLoader(this, cachedIds);
            }
        }
        // An ordinary bucket is queried as a one-element id list holding bucketId.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(bucketId);
        return new MediaLoader(this, ids, false, 0L, 0);
    }

    @Override
    public void onLoadFinished(Loader<MediaResult> oVar, MediaResult mediaResult) {
        // Items are converted in the order returned, but the adapter's ItemList sorts them with
        // PhotoItemComparator, newest first.
        List<MediaItem> origin = mediaResult.getItems(true);
        List<PhotoItem> items = new ArrayList<>();
        for (MediaItem item : origin) {
            items.add(PhotoItem.fromLocalItem(item));
        }
        photoAdapter.setItems(items);
    }

    @Override
    public void onLoaderReset(Loader<MediaResult> oVar) {

    }

    @Override
    public void notifyDataChanged(ILocalAlbumData.Action action, List<PhotoItem> PhotoItemList) {
        reloadPhotos();
    }

    /**
     * A reload also leaves selection mode, which hides the bottom bar and lets the rebinding cells
     * clear positions selected against the old data.
     */
    private void reloadPhotos() {
        getSupportLoaderManager().restartLoader(0, null, this);
        setSelectionMode(false);
    }


    /**
     * The right title button swaps between cancel and select, each with a listener that calls back
     * here with the opposite flag, so every tap toggles the mode.
     */
    void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        photoAdapter.setSelectionMode(selectionMode);
        if (selectionMode) {
            showBottomOperation();
            showRightText(R.string.cancel_text, new CancelSelectionListener(this));
        } else {
            hideBottomOperation();
            showRightText(R.string.select_text, new EnterSelectionListener(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1004 with result 100 or 300 reloads the photos; every result is still
        // passed to super.
        if (requestCode == 1004) {
            if (resultCode == 100
                    || resultCode == 300) {
                reloadPhotos();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
