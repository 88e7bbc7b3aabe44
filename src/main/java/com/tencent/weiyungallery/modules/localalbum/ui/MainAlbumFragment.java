/*
 * Hosts the local album as two child fragments, a day view and a month view, and switches between
 * them by mode. It owns a single loader and passes each result to both children. It shows a
 * waiting indicator until the first load finishes and restarts the loader when told that the album
 * data changed. Thumbnail batches from the event center are applied to the day view on the main
 * thread. Picking a time in month mode scrolls the day view to that day and brings it to the
 * front.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.data.ThumbnailBatch;
import com.tencent.weiyungallery.modules.localalbum.loader.LoadResult;
import com.tencent.weiyungallery.modules.localalbum.loader.PhotoLoader;
import com.tencent.weiyungallery.modules.localalbum.observer.ILocalAlbumData;
import com.tencent.weiyungallery.ui.activity.MainFrameActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;
import com.tencent.weiyungallery.utils.ActivityUtils;

import java.util.List;

import vapor.event.EventCenter;
import vapor.event.EventMode;
import vapor.event.Subscribe;

/** 本地相册 */
public class MainAlbumFragment extends BaseFragment
    implements LoaderManager.LoaderCallbacks<LoadResult>, ILocalAlbumData {
    protected final int loaderId = 0;
    /**
     * True only for the first loader. Once any load finishes or a data change is reported it stays
     * false, so later loaders are created with false.
     */
    private boolean needReload = true;
    private LocalAlbumFragment monthFragment;
    private LocalAlbumDayFragment dayFragment;
    public Mode mode;

    /**
     * Both children are created along with this fragment, so they exist before onCreateView adds
     * them and before any event or load result reaches them.
     */
    public MainAlbumFragment() {
        super();
        this.mode = Mode.getDefault();
        this.dayFragment = LocalAlbumDayFragment.newDayViewInstance();
        this.monthFragment = LocalAlbumFragment.newInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_album, null);
        updateChildFragments();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventCenter.getInstance().registerDefault(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister(this);
    }

    @Subscribe(mode = EventMode.MAIN)
    private void handleRefreshEvent(ThumbnailBatch batch) {
        // Batches that arrive after the host is gone are ignored, as are null batches.
        if (!ActivityUtils.isActivityAlive(this) || batch == null) {
            return;
        }

        SparseArray<String> thumbnails = batch.thumbnails;
        // Keys are read with keyAt, so each thumbnail path reaches the day view under its own key,
        // even when the keys have gaps.
        for (int i = 0; i < thumbnails.size(); i++) {
            int key = thumbnails.keyAt(i);
            String thumbPath = thumbnails.get(key);

            dayFragment.updateItemPath(key, thumbPath);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.showLoading(this.getString(R.string.wygallery_please_wait));
        getLoaderManager().initLoader(loaderId, null, this);
    }

    private void updateChildFragments() {
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        // The isAdded checks keep a recreated view from adding the same child twice.
        if (!this.dayFragment.isAdded()) {
            transaction.add(R.id.fragment_container_day, this.dayFragment);
        }
        if (!this.monthFragment.isAdded()) {
            transaction.add(R.id.fragment_container_month, this.monthFragment);
        }
        // The mode decides which child is visible; with a null mode the transaction is never
        // committed.
        if (mode == Mode.day) {
            transaction.show(this.dayFragment).hide(this.monthFragment).commitAllowingStateLoss();
        } else if (mode == Mode.month) {
            transaction.show(this.monthFragment).hide(this.dayFragment).commitAllowingStateLoss();
        }
    }

    public void jumpToTime(long time) {
        // Acts only in month mode.
        if (dayFragment == null || mode != Mode.month) {
            return;
        }
        int pos = dayFragment.getPositionForDay(time);
        this.showDayAt(pos);
    }

    public MainFrameActivity getMainFrame() {
        return !ActivityUtils.isActivityAlive(getActivity()) ? null : (MainFrameActivity) this.getActivity();
    }

    public void showDayAt(int pos) {
        // The mode is switched before the liveness check, so it becomes day even when the activity
        // is gone and nothing is shown.
        this.mode = Mode.day;
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }

        this.dayFragment.scrollToPosition(pos);
        this.getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.alpha_close_enter, R.anim.alpha_close_exit).show(this.dayFragment).hide(this.monthFragment).commitAllowingStateLoss();
        getMainFrame().showPhotoTitleBar();
    }

    public void showMonth() {
        this.mode = Mode.month;
        this.getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.alpha_close_enter, R.anim.alpha_close_exit).show(this.monthFragment).hide(this.dayFragment).commitAllowingStateLoss();
    }

    @Override
    public void notifyDataChanged(ILocalAlbumData.Action action, List<PhotoItem> photoItems) {
        // Cleared before the restart, so the new loader is created with false.
        needReload = false;
        getLoaderManager().restartLoader(loaderId, null, this);
        dayFragment.refreshData(false);
    }

    @Override
    public Loader<LoadResult> onCreateLoader(int id, Bundle args) {
        return new PhotoLoader(getActivity(), 3, needReload);
    }

    @Override
    public void onLoadFinished(Loader<LoadResult> loader, LoadResult data) {
        this.hideLoading();
        dayFragment.onLoadFinished(loader, data);
        monthFragment.onLoadFinished(loader, data);
        needReload = false;
    }

    @Override
    public void onLoaderReset(Loader<LoadResult> loader) {
    }

    public enum Mode {
        month,
        day;

        static Mode getDefault() {
            return day;
        }
    }
}
