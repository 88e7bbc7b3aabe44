/*
 * Lists local photos grouped by day, with a fast scroll bar, an optional select mode and place
 * names per day group. The host activity must implement SelectModeListener and is told each time
 * select mode is set while the adapter exists. The factory methods pass options in the arguments
 * Bundle. The POI variant also stores the selected photos in the application object cache under
 * key 6, and readArguments reads them back so PhotoLoader is built with only those photos. A
 * complete LoadResult starts a GroupPoiPresenter lookup on this fragment's handler, and a
 * LOAD_CONTENT message pushes the names into the adapter and broadcasts them as a PoiDayMap.
 * Deletions reported through notifyDataChanged or PhotoListEvent remove photos from the pending
 * list and restart the loader.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.PhotoListEvent;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.modules.localalbum.adapter.LocalDayAdapter;
import com.tencent.weiyungallery.modules.localalbum.adapter.PhotoGroup;
import com.tencent.weiyungallery.modules.localalbum.loader.LoadResult;
import com.tencent.weiyungallery.modules.localalbum.loader.PhotoLoader;
import com.tencent.weiyungallery.modules.localalbum.observer.AlbumObserver;
import com.tencent.weiyungallery.modules.localalbum.observer.ILocalAlbumData;
import com.tencent.weiyungallery.modules.localalbum.observer.SelectionListener;
import com.tencent.weiyungallery.modules.localalbum.poi.GroupPoiPresenter;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;
import com.tencent.weiyungallery.ui.widget.scrollbar.FastScroller;
import com.tencent.weiyungallery.ui.widget.scrollbar.FastScrollerPanel;
import com.tencent.weiyungallery.utils.ActivityUtils;
import com.tencent.weiyungallery.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import vapor.event.EventCenter;
import vapor.event.Subscribe;

public class LocalAlbumDayFragment extends BaseFragment
		implements LoaderManager.LoaderCallbacks<LoadResult>, ILocalAlbumData{

	/**
	 * Message code that onHandleMessage treats as the signal to apply day-group place names.
	 */
	private static final int   LOAD_CONTENT = 1000;

	private RecyclerView       recyclerView;
	private LocalDayAdapter    adapter;
	private FastScrollerPanel  scrollBar;
	private GroupPoiPresenter  selectionHelper;
	private SelectModeListener selector;
	protected final int               loaderId        = 0;
	/**
	 * The adapter is given this same AlbumObserver in initRecyclerView, so listeners added through
	 * addObserver live in the object the adapter holds.
	 */
	private AlbumObserver             observers       = new AlbumObserver();
	private boolean                   isSelectMode    = false;
	private boolean                   enterSelectMode = false;
	private boolean                   fromPoi         = false;
	/**
	 * In the POI variant, this holds the photos that PhotoLoader is built with. Deleted photos are
	 * removed from it before each reload.
	 */
	private ArrayList<PhotoItem>      pendingPhotos   = new ArrayList<PhotoItem>();
	private boolean                   fromDayView     = false;
	/**
	 * This flag is passed to the plain PhotoLoader. notifyDataChanged sets it false, and nothing
	 * in this class sets it back to true.
	 */
	private boolean 				  needReload 	  = true;
	//跳转到日期
	private long dayToJump = 0;
	public static LocalAlbumDayFragment newInstance(boolean selectMode, int limit) {
		LocalAlbumDayFragment fragment = new LocalAlbumDayFragment();
		Bundle args = new Bundle();
		args.putBoolean("enterselectmode", selectMode);
		args.putInt("selectlimit", limit);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The selected list goes through the application object cache under key 6 rather than through
	 * the Bundle, and readArguments reads the same key back.
	 */
	public static LocalAlbumDayFragment newPoiInstance(boolean selectMode, int limit, long day, ArrayList<PhotoItem> selectedPhotos) {
		LocalAlbumDayFragment fragment = new LocalAlbumDayFragment();
		Bundle args = new Bundle();
		args.putBoolean("enterselectmode", selectMode);
		args.putInt("selectlimit", limit);
		args.putBoolean("from_poi", true);
		args.putLong("day_to_jump", day);
		WeiyunGalleryApplication.getInstance().getObjectCache()
				.put(6, selectedPhotos);
		fragment.setArguments(args);
		return fragment;
	}

	public static LocalAlbumDayFragment newDayViewInstance() {
		LocalAlbumDayFragment fragment = new LocalAlbumDayFragment();
		Bundle args = new Bundle();
		args.putBoolean("from_dayview", true);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// init view
		View view = inflater.inflate(R.layout.fragment_local_album_day, null);
		// The host is checked before the cast, so a host without SelectModeListener fails here
		// with a message instead of a ClassCastException.
		if (!(getHostActivity() instanceof SelectModeListener)) {
			throw new RuntimeException("parent activity activity must impl ISelector");
		}
		selector = (SelectModeListener) getHostActivity();
		// initRecyclerView must run before readArguments. readArguments applies the select limit
		// and select mode to the adapter, and both steps are skipped while the adapter is null.
		initRecyclerView(view);
		readArguments();
		return view;
	}

	public Activity getHostActivity() {
		// Falls back to the parent fragment's activity when getActivity returns null.
		return getActivity() != null ? getActivity() : getParentFragment().getActivity();
	}

	public AlbumObserver getObservers() {
		return observers;
	}

	public void scrollToPosition(int position) {
		recyclerView.scrollToPosition(position);
	}
	
	
	private void readArguments() {
		fromDayView = getArguments().getBoolean("from_dayview");
		enterSelectMode = getArguments().getBoolean("enterselectmode");
		int selectLimit = getArguments().getInt("selectlimit");
		// A limit of zero or less, which includes a missing key, leaves the adapter's own limit
		// unchanged.
		if (adapter != null && selectLimit > 0) {
			adapter.setSelectLimit(selectLimit);
		}
		if (enterSelectMode) {
			// 进入选择模式
			setSelectMode(true);
		} else {
			setSelectMode(false);
		}

		fromPoi = getArguments().getBoolean("from_poi");
		if (fromPoi) {
			// Reads back the list that newPoiInstance stored under key 6, replacing the empty
			// default list.
			pendingPhotos = (ArrayList<PhotoItem>) WeiyunGalleryApplication.getInstance()
					.getObjectCache().get(6);
			dayToJump = getArguments().getLong("day_to_jump");
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The day-view variant neither starts the loader nor shows progress here, so its data
		// arrives only through restartLoader.
		if (!fromDayView) {
			getLoaderManager().initLoader(loaderId, null, this);
			showLoading(getString(R.string.wygallery_please_wait));
		}
		EventCenter.getInstance().registerDefault(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().unregister(this);
	}

	@Subscribe
	public void handleItemNotifyEvent(PhotoListEvent event) {
		// Events are ignored once the fragment is detached or its activity is no longer alive.
		if (!isAdded() || !ActivityUtils.isActivityAlive(this)) {
			return;
		}

		ArrayList<PhotoItem> list = new ArrayList<PhotoItem>(event.photos);
		// Only position 1 acts. The listed photos are dropped from the pending list and the loader
		// restarts, and refreshData also turns select mode off.
		if (event.position == 1) {
			pendingPhotos.removeAll(list);
			refreshData(true);
		}

	}
	@Override
	protected void onHandleMessage(Message msg) {
		switch (msg.what) {
		case LOAD_CONTENT:
			// Names are applied only when the presenter holds a non-empty group map, and PoiDayMap
			// subscribers receive that same map instance.
			if (selectionHelper != null && selectionHelper.groupMap != null
					&& !selectionHelper.groupMap.isEmpty()) {
				adapter.updatePoiNames(selectionHelper.groupMap);
				// 发送eventbus
				EventCenter.getInstance().postNormal(new PoiDayMap(selectionHelper.groupMap));
			}
			break;
		}
	}
	
	@Override
	public Loader<LoadResult> onCreateLoader(int id, Bundle bundle) {
		Loader<LoadResult> cursorLoader =  null;
			// fromPoi is already set by readArguments at this point, because onCreateView runs
			// before onActivityCreated starts the loader.
			if (fromPoi) 
				cursorLoader = new PhotoLoader(getHostActivity(), 1, pendingPhotos);
			else 
				cursorLoader = new PhotoLoader(getHostActivity(), 1,needReload);
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<LoadResult> loader, LoadResult result) {
		// A null result or group list returns early and leaves the progress indicator showing.
		if (result == null || result.photoGroups == null) {
			return;
		}
		Logger.logInfo(logTag, "day load finish "+result.photoGroups.size());
		hideLoading();
		adapter.setData(result.photoGroups);
		
		// A positive dayToJump causes a scroll after every load, so reloads also return to that
		// day.
		if(dayToJump > 0) {
			scrollToPosition(adapter.findDayPositionByDate(dayToJump));
		}

		// Partial results only refresh the list. The presenter receives the same group list the
		// adapter shows.
		if (result.complete) {
			// 在得到完整数据的情况下再加载poi
			selectionHelper.setGroups(result.photoGroups);
			selectionHelper.fetchPois(); 
		}
	}

	@Override
	public void onLoaderReset(Loader<LoadResult> loader) {
	}
	
	
	private void initRecyclerView(View view) {
		if (view != null) {
			selectionHelper = new GroupPoiPresenter(getHandler());
			recyclerView = (RecyclerView) view.findViewById(R.id.rectclerview);
			recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
			adapter = new LocalDayAdapter(getHostActivity(), recyclerView, selectionHelper);
			adapter.setObserver(observers);
			recyclerView.setAdapter(adapter);

			scrollBar = (FastScrollerPanel) view.findViewById(R.id.scroll_bar);
			// 将scrollBar, 列表和adapter绑定起来
			new FastScroller(scrollBar, recyclerView, adapter);
		}

	}

	/**
	 * While the adapter is null, nothing changes and the host is not notified.
	 */
	public void setSelectMode(boolean selectable) {
		if (adapter != null) {
			if (selectable) {
				adapter.setSelectMode(selectable);
			} else {
				adapter.setSelectMode(selectable);
			}
			isSelectMode = selectable;
			if (getHostActivity() instanceof SelectModeListener) {
				selector.onSelectModeChanged(isSelectMode);
			}
		}
	}

	public void toggleSelectMode() {
		setSelectMode(!isSelectMode);
	}

	
	/**
	 * Returns position 0 until the adapter exists.
	 */
	public int getPositionForDay(long day) {
		return adapter == null ? 0 : adapter.findDayPosition(day);
	}

	@Override
	public void notifyDataChanged(ILocalAlbumData.Action action, List<PhotoItem> list) {
		// From this point on, the plain loader is created with needReload false.
		needReload = false;
		if (action == ILocalAlbumData.Action.DELETE) {
			pendingPhotos.removeAll(list);
		}
		refreshData(true);
	}

	/**
	 * Select mode is always switched off, even when no reload is requested.
	 */
	public void refreshData(boolean forceUpdate) {
		if (forceUpdate) {
			restartLoader();
		}
		setSelectMode(false);

	}

	
	/**
	 * Every photo with this localId, in every group, gets the new thumbUrl. Its group is redrawn
	 * once per matching photo.
	 */
	public void updateItemPath(int localId, String filePath) {
		for (PhotoGroup group : adapter.getDataList()) {
			for (int i = 0; i < group.photos.size(); i++) {
				if (group.photos.get(i).localId == localId) {
					group.photos.get(i).thumbUrl = filePath;
					adapter.updateItem(group);
				}
			}
		}
	}

	/**
	 * restartLoader discards the current loader and calls onCreateLoader again, so the current
	 * fromPoi, needReload and pendingPhotos values take effect.
	 */
	public void restartLoader() {
		getLoaderManager().restartLoader(loaderId, null, this);
	}

	public void addObserver(SelectionListener observer) {
		this.observers.registerListener(observer);
	}

	public void removeObserver(SelectionListener observer) {
		this.observers.unregisterListener(observer);
	}

}
