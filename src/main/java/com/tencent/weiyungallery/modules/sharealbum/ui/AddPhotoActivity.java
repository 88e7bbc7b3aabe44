/*
 * Screen for picking local photos that hosts a LocalAlbumDayFragment picker and an
 * UploadBoxFragment bar, and keeps a copy of the current selection. initViews either reuses
 * fragments the FragmentManager already holds or creates and adds both, and in both cases wires
 * the bar to the picker's observers. initSelection then registers the activity as an observer so
 * setItem receives selection changes. onCreate must run initViews before initSelection, because
 * initSelection uses photoPicker.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.config.GalleryConfig;
import com.tencent.weiyungallery.modules.localalbum.observer.SelectionListener;
import com.tencent.weiyungallery.modules.localalbum.ui.LocalAlbumDayFragment;
import com.tencent.weiyungallery.modules.localalbum.ui.SelectModeListener;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.bottombar.UploadBoxFragment;

import java.util.ArrayList;
import java.util.List;

/*
 * 添加照片页面
 */

public class AddPhotoActivity extends BaseFragmentActivity implements SelectionListener, SelectModeListener {
    private LocalAlbumDayFragment photoPicker;
    private UploadBoxFragment bottomOperation;
    private ArrayList<PhotoItem> selectedPhotos;

    /**
     * Started for a result with request code 1005, so the result goes to the given fragment's
     * onActivityResult.
     */
    public static void launch(Fragment fragment) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), AddPhotoActivity.class);
        fragment.startActivityForResult(intent, 1005);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photo);

        setupTitle();
        initViews();
        initSelection();

    }

    /**
     * Creates the selection list before registering as observer, so setItem never sees a
     * null list.
     */
    private void initSelection() {
        selectedPhotos = new ArrayList<>();
        photoPicker.addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer added in initSelection so the picker stops calling into this
        // activity.
        photoPicker.removeObserver(this);
    }

    @Override
    public void setItem(List<PhotoItem> selectedItems) {
        // Copies the items rather than keeping the caller's list, and clears first, so
        // selectedPhotos always mirrors the latest selection instead of accumulating.
        selectedPhotos.clear();
        selectedPhotos.addAll(selectedItems);
    }

    @Override
    public void onSelectModeChanged(boolean enterSelectMode) {
    }

    private void setupTitle() {
        setTitleText(getString(R.string.wygallery_text_select_photo));
        showRightButton(getString(R.string.cancel_text), new FinishOnClickListener(this));
    }

    private void initViews() {
        photoPicker = (LocalAlbumDayFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_picker);
        bottomOperation = (UploadBoxFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_bottom_operation);
        // When both fragments are found, for example after they were restored, they are only
        // rewired. If either one is missing, new instances of both are created and added.
        if (photoPicker != null && bottomOperation != null) {
            bottomOperation.setObserver(photoPicker.getObservers());
            return;
        }
        photoPicker = LocalAlbumDayFragment.newInstance(true, GalleryConfig.pageSize);
        bottomOperation = UploadBoxFragment.newInstance();
        bottomOperation.setObserver(photoPicker.getObservers());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_picker, photoPicker).add(R.id.fragment_bottom_operation, bottomOperation).commit();
    }

}
