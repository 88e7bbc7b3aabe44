/*
 * Shows the photos of one day from the cached local album, with a multi-photo operation bar that
 * appears only in select mode. start passes the day as an intent extra and launches the screen for
 * a result. onCreate sets the title, then builds the fragments from PhotoCache. Toggling select
 * mode changes the right button text and shows or hides the bottom bar in one transaction.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.localalbum.loader.PhotoCache;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.bottombar.MultiPhotoOperationFragment;

import java.util.ArrayList;
import java.util.List;

public class DayLocalImageActivity extends BaseFragmentActivity implements SelectModeListener {
    private final String tag = "DayLocalImageActivity";
    private long day;
    private MultiPhotoOperationFragment bottomBarFragment;
    LocalAlbumDayFragment imageFragment;

    public static void start(Activity activity, long day) {
        Intent intent = new Intent(activity, DayLocalImageActivity.class);
        intent.putExtra("day", day);
        // Launched with request code 2000, so the caller's onActivityResult can tell this screen's
        // result apart from others.
        activity.startActivityForResult(intent, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_container);
        this.setupTitle();
        this.initFragments();
    }

    private void initFragments() {
        List<PhotoItem> photoItemList = PhotoCache.getInstance().getPhotos();
        // With no cached photos there is nothing to show, so the activity closes before any
        // fragment exists.
        if (( photoItemList == null) || (photoItemList.isEmpty())) {
            Log.i(tag, "local album dataPool is empty!");
            finish();
            return;
        }
        // The ArrayList constructor copies the cached photos, so the fragment works on a list of
        // its own.
        ArrayList<PhotoItem> photoItems = new ArrayList<PhotoItem>(photoItemList);

        // 显示照片
        day = getIntent().getLongExtra("day", 0);
        imageFragment = (LocalAlbumDayFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        bottomBarFragment = (MultiPhotoOperationFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_bar_container);
        // After a recreate both fragments are restored by the fragment manager, so only the
        // observer link is added again.
        if (imageFragment != null && bottomBarFragment != null) {
            imageFragment.addObserver(bottomBarFragment);
            return;
        }
        imageFragment = LocalAlbumDayFragment.newPoiInstance(false, 0, day, photoItems);
        bottomBarFragment = MultiPhotoOperationFragment.newInstance(MultiPhotoOperationFragment.newArguments());
        imageFragment.addObserver(bottomBarFragment);

        // The bottom bar starts hidden and is shown only when onSelectModeChanged reports edit
        // mode.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, this.imageFragment).add(R.id.bottom_bar_container, this.bottomBarFragment).hide(bottomBarFragment).commitAllowingStateLoss();
    }

    private void setupTitle() {
        this.setTitleText(getString(R.string.text_check_day));
        this.updateSelectButton(false);
    }

    @Override
    public void onSelectModeChanged(boolean isEditMode) {
        this.updateSelectButton(isEditMode);
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        if (isEditMode) {
            fragmentTransaction.show(this.bottomBarFragment);
        } else {
            fragmentTransaction.hide(this.bottomBarFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void updateSelectButton(boolean isEditMode) {
        // A new click listener is attached on each call, labelled cancel_text in edit mode and
        // select_text otherwise.
        this.showRightButton(getString(isEditMode ? R.string.cancel_text : R.string.select_text), new DayImageClickListener(this));
    }
}
