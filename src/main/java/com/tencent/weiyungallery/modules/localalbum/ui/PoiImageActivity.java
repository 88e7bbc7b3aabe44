/*
 * Shows the photos of one place, titled with the place name, with a multi-photo operation bar that
 * appears while selecting. start puts the photo list in the application's object cache under key 6
 * and the place name in the intent. initFragments reads the list back and passes it to a day
 * fragment. The day fragment and the bar are linked both ways: the bar observes the fragment's
 * selection and gets the fragment as its album data. Select mode toggles the bar, the title and
 * the right button label.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.bottombar.MultiPhotoOperationFragment;

import java.util.ArrayList;

/** POI 相册/事件相册管理 */
public class PoiImageActivity extends BaseFragmentActivity implements SelectModeListener {
    /**
     * Holds an empty list until initFragments replaces it with the cached list; after a recreate
     * it stays empty.
     */
    private ArrayList<PhotoItem> poiImages = new ArrayList<>();
    private MultiPhotoOperationFragment bottomOperationFragment;
    private View bottomOperationView;
    LocalAlbumDayFragment imageFragment;
    private String poiTitle = null;

    public static void start(Activity activity, ArrayList<PhotoItem> poiImages, String locationName) {
        WeiyunGalleryApplication.getInstance().getObjectCache().put(6, poiImages);
        Intent intent = new Intent();
        intent.putExtra("poi_title", locationName);
        intent.setClass(activity, PoiImageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_poi_image);
        this.initTitle();
        this.initFragments();
    }

    private void initTitle() {
        poiTitle = getIntent().getStringExtra("poi_title");
        this.setTitleText(poiTitle);
        this.showRightButton(getString(R.string.select_text), new PoiImageClickListener(this));
    }

    private void initFragments() {
        bottomOperationView = findViewById(R.id.fragment_bottom_operation);
        imageFragment = (LocalAlbumDayFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_poi_image);
        bottomOperationFragment = (MultiPhotoOperationFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_bottom_operation);
        // After a recreate both fragments already exist, so only the links between them are
        // rebuilt.
        if (imageFragment != null && bottomOperationFragment != null) {
            imageFragment.addObserver(bottomOperationFragment);
            bottomOperationFragment.setAlbumData(imageFragment);
            return;
        }
        poiImages = (ArrayList<PhotoItem>) WeiyunGalleryApplication.getInstance().getObjectCache().obtain(6);
        // Built with day 0, whereas the day screen passes the chosen day.
        imageFragment = LocalAlbumDayFragment.newPoiInstance(false, 0, 0L, poiImages);
        bottomOperationFragment = MultiPhotoOperationFragment.newInstance(MultiPhotoOperationFragment.newArguments());
        imageFragment.addObserver(bottomOperationFragment);
        bottomOperationFragment.setAlbumData(imageFragment);

        // The bar is added hidden and is shown only once select mode starts.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_poi_image, imageFragment).add(R.id.fragment_bottom_operation, bottomOperationFragment).hide(bottomOperationFragment).commitAllowingStateLoss();
    }

    public void showBottomBar() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (this.bottomOperationFragment == null) {
            this.bottomOperationFragment = MultiPhotoOperationFragment.newInstance(MultiPhotoOperationFragment.newArguments());
        }

        // Both the container view and the fragment are toggled, so the bar takes no space while
        // hidden.
        bottomOperationView.setVisibility(View.VISIBLE);
        fragmentManager.beginTransaction().show(this.bottomOperationFragment).commitAllowingStateLoss();
    }

    public void hideBottomBar() {
        // Returns early when no bar has been added, so no transaction is built for a missing
        // fragment.
        if (this.bottomOperationFragment == null || !this.bottomOperationFragment.isAdded()) {
            return;
        }

        bottomOperationView.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().hide(this.bottomOperationFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageFragment.removeObserver(bottomOperationFragment);
    }

    @Override
    public void onSelectModeChanged(boolean isEditMode) {
        if (isEditMode) {
            this.showBottomBar();
        } else {
            this.hideBottomBar();
            // Leaving select mode restores the place name as the title.
            this.setTitleText(poiTitle);
        }
        // A new click listener is attached on each change, labelled cancel_text while selecting
        // and select_text otherwise.
        this.showRightButton(isEditMode ? getString(R.string.cancel_text) : getString(R.string.select_text), new PoiImageClickListener(this));
    }
}
