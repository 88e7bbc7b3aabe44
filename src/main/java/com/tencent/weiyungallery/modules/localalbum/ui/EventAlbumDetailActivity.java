/*
 * Shows a POI or event album in a RecyclerView whose adapter also holds a map view, and lets the
 * user send selected photos to upload. The album is passed through the application's object cache,
 * not the intent. start stores it, and onCreate reads it back before building the adapter. The
 * activity forwards pause, resume and destroy to the adapter's map view. It also listens on the
 * event center for photo list changes and closes itself when the album becomes empty.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.tencent.weiyungallery.PhotoListEvent;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.modules.localalbum.adapter.EventAlbumDetailAdapter;
import com.tencent.weiyungallery.modules.localalbum.model.LocalAlbumItem;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.utils.ActivityUtils;

import java.util.ArrayList;

import vapor.event.EventCenter;
import vapor.event.Subscribe;

/** POI 相册/事件相册管理 */
public class EventAlbumDetailActivity extends BaseFragmentActivity {
    private RecyclerView recyclerView;
    private EventAlbumDetailAdapter adapter;
    private LocalAlbumItem albumData;

    public static  void start(Fragment fragment, LocalAlbumItem album) {
        // If the fragment's activity is no longer alive, nothing is cached and nothing is started.
        if (!ActivityUtils.isActivityAlive(fragment)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), EventAlbumDetailActivity.class);
        // Stored under key 12, the same key that loadAlbumData reads.
        WeiyunGalleryApplication.getInstance().getObjectCache().put(12, album);
        // Started from the fragment with request code 233, so the result goes back to that
        // fragment.
        fragment.startActivityForResult(intent, 233);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_event_album);
        this.setupTitle();
        // Album data has to be loaded before initRecyclerView hands it to the adapter.
        loadAlbumData();
        this.initRecyclerView();
        // Registered after the adapter and album are set, and unregistered in onDestroy.
        EventCenter.getInstance().registerDefault(this);
    }

    @Override
    protected void onPause() {
        if (adapter != null && adapter.getMapView() != null) {
            adapter.getMapView().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null && adapter.getMapView() != null) {
            adapter.getMapView().onResume();
        }
    }

    @Subscribe
    public void handleItemNotifyEvent(PhotoListEvent photoListEvent) {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }

        // The loop runs over a copy, so removing items from albumData.photos cannot disturb it
        // even if both refer to the same list.
        ArrayList<PhotoItem> photoItems = new ArrayList<>(photoListEvent.photos);
        switch(photoListEvent.position) {
            case 1:
                for (PhotoItem photo : photoItems) {
                    // Each photo is matched by equals. A photo not in the album gives -1 and is
                    // skipped, and only the first match is removed.
                    int photoIndex = albumData.photos.indexOf(photo);
                    if (photoIndex >= 0 && photoIndex < albumData.photos.size()) {
                        albumData.photos.remove(photoIndex);
                    }
                }

                // If the removal empties the album, the screen closes; otherwise the adapter gets
                // the trimmed album.
                if (albumData.photos.isEmpty()) {
                    finish();
                } else if (adapter != null) {
                    adapter.setAlbum(albumData);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (adapter != null && adapter.getMapView() != null) {
            adapter.getMapView().onDestroy();
        }
        EventCenter.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new EventAlbumDetailAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setAlbum(albumData);
    }

    private void loadAlbumData() {
        albumData = (LocalAlbumItem) WeiyunGalleryApplication.getInstance().getObjectCache().get(12);
    }

    private void setupTitle() {
        this.setTitleText(getString(R.string.wygallery_bottombar_event));
        this.showRightButton("共享", new EventAlbumDetailClickListener(this));
    }

    final void uploadSelected() {
        // Without a selection nothing is uploaded, and a toast asks the user to pick photos first.
        if (adapter == null || adapter.getSelectedPhotos().isEmpty()) {
            CustomToast.showToast(this, "请先选择照片");
            return;
        }
        UploadActivity.start(this, adapter.getSelectedPhotos());
        this.overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_slide_out_top);
    }
}
