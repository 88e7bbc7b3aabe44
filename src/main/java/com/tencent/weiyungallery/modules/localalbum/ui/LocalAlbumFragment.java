/*
 * Shows local photos as a sticky-header album list whose date groups come from a PhotoLoader and
 * whose place names arrive later as PoiDayMap events. The list and adapter are built in
 * onCreateView, so they exist before onActivityCreated starts the loader and subscribes to the
 * event center, and onDestroy unsubscribes. When the fragment is created through newInstance the
 * from_month_view flag is true, so no loader is started here.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.localalbum.adapter.AlbumAdapter;
import com.tencent.weiyungallery.modules.localalbum.loader.LoadResult;
import com.tencent.weiyungallery.modules.localalbum.loader.PhotoLoader;
import com.tencent.weiyungallery.modules.localalbum.poi.GroupPoiPresenter;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;
import com.tencent.weiyungallery.ui.widget.stickyheader.StickyListHeadersListView;
import com.tencent.weiyungallery.utils.Logger;

import vapor.event.EventCenter;
import vapor.event.EventMode;
import vapor.event.Subscribe;

/**
 * 本地相册
 */
public class LocalAlbumFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LoadResult> {

    /**
     * Id under which the photo loader is registered with this fragment's LoaderManager.
     */
    protected final int loaderId = 0;
    private boolean fromMonthView = false;
    private StickyListHeadersListView listView;
    private AlbumAdapter adapter;
    private GroupPoiPresenter helper;

    public static LocalAlbumFragment newInstance() {
        LocalAlbumFragment fragment = new LocalAlbumFragment();
        Bundle args = new Bundle();
        // This factory always sets the flag to true, which makes onActivityCreated skip
        // initLoader.
        args.putBoolean("from_month_view", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_local_album, null);
        setupListView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be set before this point; a missing key reads as false, which starts the
        // loader.
        fromMonthView = getArguments().getBoolean("from_month_view");
        if (!fromMonthView) {
            getLoaderManager().initLoader(loaderId, null, this);
        }
        helper = new GroupPoiPresenter(getHandler());
        // Paired with the unregister in onDestroy so that PoiDayMap events stop reaching this
        // fragment once it is destroyed.
        EventCenter.getInstance().registerDefault(this);
    }

    public Activity getHostActivity() {
        // Falls back to the parent fragment's activity when this fragment has none; the adapter is
        // built with whatever this returns.
        return getActivity() != null ? getActivity() : getParentFragment().getActivity();
    }

    @Override
    protected void onHandleMessage(Message msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister(this);
    }

    private void setupListView(View rootView) {
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.listview);
        adapter = new AlbumAdapter(getHostActivity());
        listView.setAdapter(adapter);
        adapter.setAlbumListener(new PhotoItemClickListener(this));
    }

    @Subscribe(mode = EventMode.MAIN)
    private void handlePoiEvent(PoiDayMap event) {
        // Runs on the main thread (EventMode.MAIN), so the adapter can be touched directly; the
        // null check covers events that arrive before setupListView has run.
        Logger.logInfo("eventtest", "receive event " + event.poiByDay.entrySet().size());
        if (adapter != null) {        //poi名称更改
            adapter.applyPoiNames(event.poiByDay);
        }
    }

    @Override
    public Loader<LoadResult> onCreateLoader(int arg0, Bundle arg1) {
        // Called through initLoader; the loader returned here delivers its LoadResult to
        // onLoadFinished.
        return new PhotoLoader(getHostActivity(), 2, true);
    }

    @Override
    public void onLoadFinished(Loader<LoadResult> loader, LoadResult targetData) {
        // Groups are replaced before place names are applied, so the names land on the newly
        // loaded groups.
        adapter.updateGroups(targetData.dateGroups, null);
        adapter.applyPoiNamesToAll();
    }

    @Override
    public void onLoaderReset(Loader<LoadResult> loader) {

    }
}
