/*
 * Bottom action bar for a multi-photo selection, offering share (upload), favorite toggle and
 * delete. setItem stores the selected items, rebuilds the list of their thumbnail paths and
 * updates the star icon. The share and delete buttons check that path list first. Delete goes
 * through a confirm dialog whose positive result starts DeleteMultiTask. Favorite changes and
 * deletions are reported to albumData when one has been set.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.config.GalleryConfig;
import com.tencent.weiyungallery.modules.localalbum.observer.AlbumObserver;
import com.tencent.weiyungallery.modules.localalbum.observer.ILocalAlbumData;
import com.tencent.weiyungallery.modules.localalbum.observer.SelectionListener;
import com.tencent.weiyungallery.modules.localalbum.ui.UploadActivity;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.dialog.ConfirmDialog;
import com.tencent.weiyungallery.ui.dialog.DialogActionListener;
import com.tencent.weiyungallery.ui.dialog.DialogBuilder;
import com.tencent.weiyungallery.ui.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class MultiPhotoOperationFragment extends BaseCloudFragment<List<PhotoItem>> implements View.OnClickListener,
        SelectionListener, DialogActionListener {

    private ImageView shareButton;
    private ImageView favoriteButton;
    private ImageView deleteButton;
    private ConfirmDialog dialog;
    private final String deleteTag = "delete";
    private final String shareTag = "share";
    /**
     * Rebuilt from thumbUrl on every setItem; its size and emptiness gate share and delete.
     */
    private List<String> selectedPaths = new ArrayList<>();

    /**
     * Registered as this fragment's selection source between onStart and onStop, only when
     * non-null.
     */
    private AlbumObserver observer;
    private final String uploadTag = "upload dialog";

    /**
     * Package-private so DeleteMultiTask can send its DELETE notice.
     */
    ILocalAlbumData albumData;

    public MultiPhotoOperationFragment() {
    }

    public static MultiPhotoOperationFragment newInstance(Bundle args) {
        MultiPhotoOperationFragment fragment = new MultiPhotoOperationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle newArguments() {
        return new Bundle();
    }

    public void setAlbumData(ILocalAlbumData albumData) {
        this.albumData = albumData;
    }

    @Override
    public void onStart() {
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
        return inflater.inflate(R.layout.fragment_bottom_operation, null);
    }

    @Override
    protected void initViews(View view) {
        shareButton = (ImageView) view.findViewById(R.id.operation_share_with);
        shareButton.setOnClickListener(this);

        favoriteButton = (ImageView) view.findViewById(R.id.operation_add_favorite);
        favoriteButton.setOnClickListener(this);

        deleteButton = (ImageView) view.findViewById(R.id.operation_delete);
        deleteButton.setOnClickListener(this);

        // The star is only set when a non-empty list already exists; otherwise setItem sets it
        // later.
        List<PhotoItem> list = getItem();
        if (list != null && !list.isEmpty()) {
            favoriteButton.setImageResource(allFavorited(list) ? R.drawable.ico_filedetails_star_s
                    : R.drawable.ico_filedetails_star_common_uns);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.operation_share_with:
                // Share checks run in order: a non-empty selection, then login, then the selection
                // must not exceed GalleryConfig.pageSize before the upload screen opens.
                if (selectedPaths != null && !selectedPaths.isEmpty()) {
                    if (AccountManager.getInstance().getLoginManager().isLoggedIn()) {
                        if (selectedPaths.size() > GalleryConfig.pageSize) {
                            CustomToast.showToast(getActivity(), getString(R.string.text_select_photo_limit));
                        } else {
                            openUpload();

                        }
                    } else {
                        CustomToast.showToast(getActivity(), "请先登录");
                    }
                } else {
                    CustomToast.showToast(getActivity(), "请选择照片");
                }
                break;
            case R.id.operation_add_favorite:
                toggleFavorite();
                break;
            case R.id.operation_delete:
                if (!selectedPaths.isEmpty()) {
                    showDeleteDialog();
                } else {
                    CustomToast.showToast(getActivity(), "请选择照片");
                }
                break;
        }
    }

    private void openUpload() {
        if (getItem() != null) {
            // The current items are copied into a new ArrayList, which is the list handed to
            // UploadActivity.start.
            ArrayList<PhotoItem> photoItems = new ArrayList<>();
            photoItems.addAll(getItem());
            UploadActivity.start(getActivity(), photoItems);
            getActivity().overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_slide_out_top);
        }
    }

    private void showDeleteDialog() {
        // The button ids 1 (negative) and 12 (positive) are the type values handled in
        // onDialogResult; changing one requires changing the other.
        dialog = new DialogBuilder().setTitle("确定删除照片？").setNegaBtnId(1).setPosBtnId(12).build();
        dialog.show(getChildFragmentManager(), deleteTag);
    }

    @Override
    public boolean onDialogResult(int type, Bundle args) {
        switch (type) {
            case 1:
                if (dialog != null)
                    dialog.dismissAllowingStateLoss();
                break;
            case 12:
                if (dialog != null)
                    dialog.dismissAllowingStateLoss();
                deleteSelected();
                break;
        }
        return false;
    }

    /**
     * An empty or null list counts as not all favorited, so toggleFavorite would mark items
     * favorite rather than clear them.
     */
    private boolean allFavorited(List<PhotoItem> items) {
        if (items == null || items.isEmpty())
            return false;
        for (PhotoItem item : items) {
            if (!item.isFavorite()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setItem(List<PhotoItem> item) {
        // The list must be non-null, since its size is logged and it is iterated before anything
        // else.
        Log.i(logTag, "size : " + item.size());
        selectedPaths.clear();
        for (PhotoItem item1 : item) {
            selectedPaths.add(item1.thumbUrl);
        }
        super.setItem(item);

        if (favoriteButton != null) {
            favoriteButton.setImageResource(allFavorited(item) ? R.drawable.ico_filedetails_star_s
                    : R.drawable.ico_filedetails_star_common_uns);
        }
    }

    private void deleteSelected() {
        new DeleteMultiTask(this).execute();
    }

    /**
     * If every item is favorited, all are cleared; otherwise all are set. For example, 2 of 3
     * favorited sets all 3 and fills the star. Either way the items are then sent as a CHANGE.
     */
    private void toggleFavorite() {
        List<PhotoItem> items = getItem();
        if (items == null || items.isEmpty())
            return;
        if (allFavorited(getItem())) {
            for (PhotoItem item : items) {
                item.setFavorite(false);
            }
            if (favoriteButton != null) {
                favoriteButton.setImageResource(R.drawable.ico_filedetails_star_common_uns);
            }
        } else {
            for (PhotoItem item : items) {
                item.setFavorite(true);
            }
            if (favoriteButton != null) {
                favoriteButton.setImageResource(R.drawable.ico_filedetails_star_s);
            }
        }
        if (albumData != null) {
            albumData.notifyDataChanged(ILocalAlbumData.Action.CHANGE, items);
        }
    }

}
