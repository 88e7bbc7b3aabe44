/*
 * Shows local event albums in a one-column grid and labels each album with a place name looked up
 * from its coordinates. The loader delivers AlbumPageResult pages, and each accepted page replaces
 * the adapter items. The coordinates of every loaded album are then sorted and handed to
 * AlbumPoiPresenter, and its PoiNameCallback writes the names back into the adapter. After
 * onActivityResult sees request code 233, results are ignored until one arrives marked finished.
 * Thumbnail events from EventCenter patch the cover thumbnail of matching albums in place.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.data.ThumbnailBatch;
import com.tencent.weiyungallery.modules.localalbum.adapter.EventAlbumAdapter;
import com.tencent.weiyungallery.modules.localalbum.loader.AlbumLoader;
import com.tencent.weiyungallery.modules.localalbum.loader.AlbumPageResult;
import com.tencent.weiyungallery.modules.localalbum.model.LocalAlbumItem;
import com.tencent.weiyungallery.modules.localalbum.poi.AlbumPoiPresenter;
import com.tencent.weiyungallery.modules.sharealbum.ui.WrapGridLayoutManager;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;
import com.tencent.weiyungallery.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;

import vapor.event.EventCenter;
import vapor.event.EventMode;
import vapor.event.Subscribe;

/*
 * 事件相册
 */
public class EventAlbumFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<AlbumPageResult> {
	private RecyclerView recyclerView;

	EventAlbumAdapter adapter;
	private AlbumPoiPresenter dataHelper;
	protected final int loaderId = 0;
	private final String logTag = "EventAlbumFragment";
	/**
	 * While false, onLoadFinished drops results. onActivityResult sets it false for request 233,
	 * and onPause or the first dropped result marked finished sets it true again, although that
	 * finished result is itself dropped.
	 */
	private boolean needRefresh = true;

	public static EventAlbumFragment newInstance() {
		return new EventAlbumFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_album, null);
		initData();
		initRecyclerView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loader starts only here, after onCreateView has built the adapter, because
		// onLoadFinished writes straight into it.
		getLoaderManager().initLoader(loaderId, null, this);
		// This registration is paired with unregister in onDestroy, so thumbnail events stop
		// reaching the fragment once it is destroyed.
		EventCenter.getInstance().registerDefault(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().unregister(this);
	}

	private void initData() {
		dataHelper = new AlbumPoiPresenter(getHandler());
	}

	private void initRecyclerView(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new WrapGridLayoutManager(getActivity(),
				1));
		adapter = new EventAlbumAdapter(getActivity(), recyclerView, this);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new SpaceItemDecoration(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		needRefresh = true;
	}

	@Override
	public Loader<AlbumPageResult> onCreateLoader(
			int id, Bundle args) {
		return new AlbumLoader(getActivity(), 0, true);
	}

	@Override
	public void onLoadFinished(
			Loader<AlbumPageResult> loader,
			AlbumPageResult result) {
		ArrayList<LocalAlbumItem> albums = result.albums;
		if (!needRefresh) {
			if (result.finished) {
				needRefresh = true;
			}
			return;
		}
		adapter.setItems(result.displayedAlbums);
		// Coordinates come from result.albums rather than displayedAlbums, so the lookup covers
		// every loaded album.
		ArrayList<Pair<Double, Double>> pairList = new ArrayList<Pair<Double, Double>>();
		for (LocalAlbumItem album : result.albums) {
			pairList.add(album.coordinate);
		}
		// The pairs are ordered by their first value only; for example, (113.9, 22.5) sorts before
		// (121.4, 31.2).
		Collections.sort(pairList, new PoiPairComparator(this));
		// The callback keeps this result so that, when names arrive, it can check whether this
		// page was the finished one.
		dataHelper.fetchPois(pairList, new PoiNameCallback(this, result));
	}

	@Override
	public void onLoaderReset(Loader<AlbumPageResult> loader) {
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 233) {
			needRefresh = false;
		}

	}

	/**
	 * 监听缩略图刷新事件
	 */
	@Subscribe(mode = EventMode.MAIN)
	private void handleVideoThumbRefreshEvent(ThumbnailBatch batch) {
		// Events that arrive after the host activity has gone, or that carry no batch, are
		// ignored.
		if (!ActivityUtils.isActivityAlive(this) || batch == null) {
			return;
		}
		SparseArray<String> photos = batch.thumbnails;
		for (int i = 0; i < photos.size(); i++) {
			int key = photos.keyAt(i);
			String value = photos.get(key);
			// Each thumbnail key is a localId. It matches an album whose first photo has that id,
			// and the matched album gets a new cover thumbUrl and has its row redrawn. The cost is
			// thumbnails times albums.
			for (LocalAlbumItem photo : adapter.getNonNullItems()) {
				if (photo.photos != null && !photo.photos.isEmpty()
						&& photo.photos.get(0).localId == key) {
					int po = adapter.getItemList().indexOf(photo);
					photo.photos.get(0).thumbUrl = value;
					adapter.notifyItemChanged(po);
				}
			}
		}
	}
}
