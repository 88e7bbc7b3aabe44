/*
 * Lists local albums vertically, with an optional favorites row as the adapter header.
 * onActivityCreated starts loader 0 as an AlbumLoader, and onLoadFinished maps each AlbumEntity to
 * an AlbumDir for AlbumDirAdapter. The header is built from RedPointBridge's cached favorite ids:
 * it is shown when that list is non-empty and removed otherwise. It is refreshed when the view is
 * created and on each RedPointTrigger event. The event subscription starts in onActivityCreated
 * and ends in onDestroy, which also destroys the loader.
 */
package com.tencent.weiyungallery.modules.classify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.data.AlbumEntity;
import com.tencent.weiyungallery.favorite.RedPointBridge;
import com.tencent.weiyungallery.favorite.RedPointTrigger;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;
import com.tencent.weiyungallery.utils.ActivityUtils;

import corona.graffito.Graffito;
import corona.graffito.visual.ImageViewEx;

import java.util.ArrayList;
import java.util.List;

import vapor.event.EventCenter;
import vapor.event.Subscribe;

/**
 * 分类Fragment
 */
public class ClassifyAlbumsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<AlbumEntity>> {
    private RecyclerView albumRecyclerView;
    /**
     * Package-private so AlbumItemClickListener can read the album at a tapped position.
     */
    AlbumDirAdapter albumAdapter;

    /**
     * The header view is inflated once, on the first refresh that has favorites, and is reused
     * afterwards along with its cached child views.
     */
    private View favoriteHeaderView;
    private ImageViewEx favoriteCover;
    private TextView favoriteTitleView;
    private TextView favoriteCountView;

    public static ClassifyAlbumsFragment newInstance() {

        return new ClassifyAlbumsFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_classify, null);
        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying loader 0 stops the fragment from receiving further AlbumLoader results.
        getLoaderManager().destroyLoader(0);
        EventCenter.getInstance().unregister(this);
    }

    @Subscribe
    public void handleUpdateFavoriteUIEvent(RedPointTrigger event) {
        // An event that arrives while the fragment is detached, or while its activity is not
        // alive, is dropped, so the header is never touched then.
        if (isAdded() && ActivityUtils.isActivityAlive(this)) {
            refreshFavoriteHeader();
        }
    }

    private void initViews(View view) {
        albumRecyclerView = (RecyclerView) view.findViewById(R.id.rv_classify);
        albumAdapter = new AlbumDirAdapter(getActivity());
        albumAdapter.setItemClickListener(new AlbumItemClickListener(this));
        albumRecyclerView.setAdapter(albumAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        albumRecyclerView.setLayoutManager(layoutManager);

        // The header refresh must come after the adapter is created, because it sets or removes
        // the header on albumAdapter.
        refreshFavoriteHeader();
    }

    public void restartLoader() {
        // The restart only happens while the fragment is attached; otherwise the call does
        // nothing.
        if (isAdded()) {
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with id 0 if one is present, and starts an
        // AlbumLoader otherwise.
        getLoaderManager().initLoader(0, null, this);
        EventCenter.getInstance().registerDefault(this);
    }

    @Override
    public Loader<List<AlbumEntity>> onCreateLoader(int id, Bundle args) {
        return new AlbumLoader(getActivity());
    }


    @Override
    public void onLoadFinished(Loader<List<AlbumEntity>> loader, List<AlbumEntity> folders) {
        List<AlbumDir> albumDirs = new ArrayList<>();
        for (AlbumEntity item :
                folders) {
            albumDirs.add(AlbumDir.fromLocal(item));
        }
        // Albums keep the order the loader returned.
        albumAdapter.setData(albumDirs);
    }

    @Override
    public void onLoaderReset(Loader<List<AlbumEntity>> loader) {

    }

    private void refreshFavoriteHeader() {
        List<String> favoriteIds = RedPointBridge.getCachedIds();
        // With no cached favorites the header is removed, so the favorites row disappears once the
        // last favorite is gone.
        if (favoriteIds == null || favoriteIds.isEmpty()) {
            albumAdapter.removeHeaderView();
            return;
        }

        if (favoriteHeaderView == null) {
            favoriteHeaderView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.listitem_classify, null);
            favoriteCover = (ImageViewEx) favoriteHeaderView.findViewById(R.id.album_cover);
            favoriteTitleView = (TextView) favoriteHeaderView.findViewById(R.id.text_title_author);
            favoriteCountView = (TextView) favoriteHeaderView.findViewById(R.id.text_content);
        }

        // The cover uses the first cached id as its image source, and the count shows the list
        // size; for example, three ids display "3". The title is a fixed literal.
        Graffito.with(this)
                .from(favoriteIds.get(0))
                .apply(ImageLoadPresets.SMALL_SPEC_FOCUS)
                .into(favoriteCover);
        favoriteTitleView.setText("\u6211\u7684\u6536\u85cf");
        favoriteCountView.setText(String.valueOf(favoriteIds.size()));

        albumAdapter.setHeaderView(favoriteHeaderView);
        // A new click listener is set on each refresh, replacing the previous one.
        albumAdapter.setHeaderClickListener(new FavoriteHeaderClickListener(this));
    }

}
