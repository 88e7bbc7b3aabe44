/*
 * Bottom upload bar for picking local photos: it tracks the selected items, enables the upload
 * button only when something is selected and carries an "original" checkbox. Each selection change
 * or checkbox change calls refreshUploadButton, which starts a CacheSizeTask for this fragment.
 * Tapping upload puts the selection in the application's object cache under key 4. It then returns
 * an OK result with "uploadtype" 4 and finishes the activity.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.modules.localalbum.observer.AlbumObserver;
import com.tencent.weiyungallery.modules.localalbum.observer.SelectionListener;
import com.tencent.weiyungallery.ui.bean.PhotoItem;

import java.util.ArrayList;
import java.util.List;

public class UploadBoxFragment extends BaseCloudFragment<List<PhotoItem>> implements View.OnClickListener,
                                                                   SelectionListener
{

    private View uploadButton;
    private View originLayout;
    private CheckBox originCheckBox;
    TextView originText;
    TextView sizeText;
    private AlbumObserver observer;
    /**
     * Reset to 0 on every setItem inside the synchronized block.
     */
    private long selectedSize;
    /**
     * Written by OriginalCheckListener whenever the checkbox changes.
     */
    boolean originalChecked = false;
    /**
     * Replaced in place by setItem and read by the upload click, which passes this same list
     * object to the object cache.
     */
    ArrayList<PhotoItem> selectedItems = new ArrayList<>();

    public UploadBoxFragment() { }

    public static UploadBoxFragment newInstance() {
        return new UploadBoxFragment();
    }

    public void setObserver(AlbumObserver observer){
        this.observer = observer;
    }

    @Override
    public void onStart(){
        if (observer != null)
            observer.registerListener(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        if (observer != null)
            observer.unregisterListener(this);
        super.onStop();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_upload_box, null);
    }

    @Override
    protected void initViews(View view) {
        uploadButton = view.findViewById(R.id.btn_upload);
        originLayout = view.findViewById(R.id.origin_set_layout);
        originCheckBox = (CheckBox) view.findViewById(R.id.original_checkbox);
        originText = (TextView) view.findViewById(R.id.origin_text);
        sizeText = (TextView) view.findViewById(R.id.size_text);

        // The box is cleared before the listener is attached and checked after it. The listener
        // therefore fires once on creation, which applies the checked colors, sets originalChecked
        // and refreshes the button.
        originCheckBox.setChecked(false);
        uploadButton.setOnClickListener(this);
        uploadButton.setEnabled(false);
        originCheckBox.setOnCheckedChangeListener(new OriginalCheckListener(this));
        originCheckBox.setChecked(true);
    }

    /**
     * A new CacheSizeTask starts on every call, even before the views exist; the button state is
     * updated only once uploadButton is bound.
     */
    final void refreshUploadButton() {
        new CacheSizeTask(this).execute();
        if (uploadButton != null) {
            if (selectedItems.isEmpty()) {
                uploadButton.setEnabled(false);
            } else
                uploadButton.setEnabled(true);
        }
    }

    @Override
    public void setItem(List<PhotoItem> item) {
        // The clear, the refill and the size reset happen together under this fragment's monitor.
        // The item list must be non-null, since addAll is called on it.
        synchronized (this) {
            selectedItems.clear();
            selectedItems.addAll(item);
            selectedSize = 0L;
        }
        refreshUploadButton();
    }

    @Override
    public void onClick(View v) {
        if (v == uploadButton) {
            // An empty selection makes the tap a no-op, so the activity stays open.
            if (selectedItems == null || selectedItems.isEmpty())
                return;
            Intent intent = new Intent();
            intent.putExtra("uploadtype", 4);
            WeiyunGalleryApplication.getInstance().getObjectCache()
                    .put(4, selectedItems);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
