/*
 * Hosts a photo picker screen, with a day-grouped local album fragment on top and an upload box
 * below that uses the picker's observer. onCreate builds the title bar, then wires up or reuses
 * the fragments. It then creates the selection buffer and subscribes this activity to the picker,
 * and onDestroy unsubscribes it. The latest photo list the activity hears about is copied into
 * selectedPhotos.
 */
package com.tencent.weiyungallery.modules.localalbum.ui;

import android.os.Bundle;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.config.GalleryConfig;
import com.tencent.weiyungallery.modules.localalbum.observer.SelectionListener;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.bottombar.UploadBoxFragment;

import java.util.ArrayList;
import java.util.List;

public class AddPhotoActivity extends BaseFragmentActivity implements SelectionListener, SelectModeListener {

    private LocalAlbumDayFragment photoPickerFragment;
    private UploadBoxFragment bottomOperationFragment;

    /**
     * Created in updateTitleBar, so it is null until onCreate has run.
     */
    private ArrayList<PhotoItem> selectedPhotos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_photo);
        this.initTitleBar6();
        this.initFragments();
        this.updateTitleBar();
    }

    private void updateTitleBar() {
        // The buffer is created before this activity subscribes, so onPhotoListChanged does not
        // find it null once onCreate has run.
        selectedPhotos = new ArrayList<>();
        photoPickerFragment.addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoPickerFragment.removeObserver(this);
    }

    private void initTitleBar6() {
        this.setTitleText(getString(R.string.wygallery_text_select_photo));
        this.showRightButton(getString(R.string.cancel_text), new AddPhotoClickListener(this));
    }

    private void initFragments() {
        photoPickerFragment = (LocalAlbumDayFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_picker);
        bottomOperationFragment = (UploadBoxFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_bottom_operation);
        // After a recreate both fragments are found again, so only the upload box's observer link
        // is restored and no new fragments are added.
        if (photoPickerFragment != null && bottomOperationFragment != null) {
            bottomOperationFragment.setObserver(photoPickerFragment.getObservers());
            return;
        }
        photoPickerFragment = LocalAlbumDayFragment.newInstance(true, GalleryConfig.pageSize);
        bottomOperationFragment = UploadBoxFragment.newInstance();
        bottomOperationFragment.setObserver(photoPickerFragment.getObservers());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_picker, photoPickerFragment).replace(R.id.fragment_bottom_operation, bottomOperationFragment).commitAllowingStateLoss();
    }

    @Override
    public void onSelectModeChanged(boolean isEditMode) {
    }

    @Override
    public void onPhotoListChanged(List<PhotoItem> photoList) {
        // The list is replaced rather than appended to, so the buffer always mirrors the last list
        // passed in.
        selectedPhotos.clear();
        selectedPhotos.addAll(photoList);
    }
}
