/*
 * Bottom action bar for the single item being viewed, offering share, favorite toggle and delete.
 * The star icon follows the item's favorite flag. Share opens an upload dialog for the item when
 * the user is logged in. Delete confirms through a dialog and then runs DeleteSingleTask, which
 * reads the item, currentItemList and albumData back from this fragment.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.localalbum.observer.ILocalAlbumData;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.dialog.ConfirmDialog;
import com.tencent.weiyungallery.ui.dialog.DialogActionListener;
import com.tencent.weiyungallery.ui.dialog.DialogBuilder;
import com.tencent.weiyungallery.ui.dialog.UploadDialogFragment;
import com.tencent.weiyungallery.ui.widget.CustomToast;

import java.util.ArrayList;

public class SinglePhotoOperationFragment extends BaseCloudFragment<PhotoItem> implements View.OnClickListener,
        DialogActionListener {

    private ImageView shareButton;
    private ImageView favoriteButton;
    private ImageView deleteButton;
    private ConfirmDialog dialog;
    /**
     * Package-private so DeleteSingleTask can send its DELETE notice.
     */
    ILocalAlbumData albumData;
    private final String deleteTag = "delete";
    private final String shareTag = "share";

    public SinglePhotoOperationFragment() {
    }

    public static SinglePhotoOperationFragment newInstance(Bundle bundle) {
        SinglePhotoOperationFragment fragment = new SinglePhotoOperationFragment();
        fragment.setArguments(bundle);
        return fragment;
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

        // When no item is set yet, the icon is left as inflated and setItem updates it later.
        if (getItem() != null) {
            favoriteButton.setImageResource(
                    getItem().isFavorite() ? R.drawable.ico_filedetails_star_s : R.drawable.ico_filedetails_star_common_uns);
        }
    }

    public void setAlbumData(ILocalAlbumData albumData) {
        this.albumData = albumData;
    }

    @Override
    public void setItem(PhotoItem item) {
        // The item must be non-null whenever the views exist, since its favorite flag is read to
        // pick the icon.
        super.setItem(item);
        if (favoriteButton != null) {
            favoriteButton.setImageResource(
                    item.isFavorite() ? R.drawable.ico_filedetails_star_s : R.drawable.ico_filedetails_star_common_uns);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.operation_share_with:
                if (AccountManager.getInstance().getLoginManager().isLoggedIn()) {
                    // This reads the item field held by the base class directly, while the other
                    // branches use getItem().
                    if (item != null) {
                        showShareDialog();
                    }
                } else {
                    CustomToast.showToast(getActivity(), "请先登录");
                }
                break;
            case R.id.operation_add_favorite:
                toggleFavorite();
                break;
            case R.id.operation_delete:
                // Delete is offered only for an item with a non-empty thumbUrl; otherwise the tap
                // does nothing.
                if (getItem() != null && !TextUtils.isEmpty(getItem().thumbUrl)) {
                    showDeleteDialog(getItem());
                }
                break;
        }
    }

    /**
     * Wraps the current item in a fresh one-element list, the shape expected by notifyDataChanged
     * and postPhotoListEvent.
     */
    final ArrayList<PhotoItem> currentItemList() {
        ArrayList<PhotoItem> items = new ArrayList<>();
        items.add(getItem());
        return items;
    }

    private void showShareDialog() {
        if (item != null) {
            ArrayList<PhotoItem> items = new ArrayList<>();
            items.add(getItem());
            UploadDialogFragment fragment = UploadDialogFragment.newInstance(items);
            // The dialog goes on the parent fragment manager with a null tag, unlike the delete
            // dialog, which uses the child manager.
            fragment.show(getFragmentManager(), null);
        }
    }

    private void showDeleteDialog(PhotoItem item) {
        // The title names a video for mediaKind 2 and a photo for anything else.
        String title = "删除" + (item.mediaKind == 2 ? "视频" : "照片");
        dialog = new DialogBuilder().setTitle(title).setNegaBtnId(1).setPosBtnId(12).build();
        dialog.show(getChildFragmentManager(), deleteTag);
    }

    /**
     * favoriteButton is dereferenced without a check; this is only reached from its own click,
     * which requires initViews to have run.
     */
    private void toggleFavorite() {
        PhotoItem item = getItem();
        if (item == null)
            return;
        if (item.isFavorite()) {
            item.setFavorite(false);
            favoriteButton.setImageResource(R.drawable.ico_filedetails_star_common_uns);
        } else {
            item.setFavorite(true);
            favoriteButton.setImageResource(R.drawable.ico_filedetails_star_s);
        }
        if (albumData != null) {
            albumData.notifyDataChanged(ILocalAlbumData.Action.CHANGE, currentItemList());
        }
    }

    @Override
    public boolean onDialogResult(int type, Bundle args) {
        switch (type) {
            case 1:
                if (dialog != null)
                    dialog.dismissAllowingStateLoss();
                break;
            case 12: {
                if (dialog != null)
                    dialog.dismissAllowingStateLoss();
                new DeleteSingleTask(this).execute();
                break;
            }
        }
        return false;
    }
}
