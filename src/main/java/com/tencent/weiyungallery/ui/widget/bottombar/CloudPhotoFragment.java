/*
 * Bottom bar for a single cloud photo, with download, delete, like and comment buttons.
 * newInstance stores the download flag in the arguments, and initViews reads that flag together
 * with the current item. The item must therefore be set before the view is created, and later
 * setItem calls refresh the like label and the download button. Delete is visible only when
 * downloading is allowed and FileOpHelper reports the photo accessible, and it runs
 * FileOpHelper.transferSinglePhoto after a confirm dialog. Download and delete results come back
 * as numbered messages handled in onHandleMessage, and download events are also forwarded to an
 * ItemActionListener.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.weiyun.download.DownloadStatus;
import com.tencent.weiyungallery.EventPoster;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.fileop.FileOpHelper;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumCache;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.dialog.ConfirmDialog;
import com.tencent.weiyungallery.ui.dialog.DialogActionListener;
import com.tencent.weiyungallery.ui.dialog.DialogBuilder;
import com.tencent.weiyungallery.ui.widget.CustomToast;

import java.util.ArrayList;

public class CloudPhotoFragment extends BaseCloudFragment<PhotoItem> implements View.OnClickListener,
        com.tencent.weiyun.download.DownloadListener, DialogActionListener {

    public static String ownerUinKey = "owneruin";

    private final String tag = "ClFragment";
    private View downloadButton;
    private View deleteButton;
    private View likeButton;
    private View commentButton;
    private TextView likeText;
    private FileOpHelper fileOpHelper;
    private boolean canDownload;

    private ConfirmDialog deleteDialog;

    /**
     * Message codes switched on in onHandleMessage; a sender must use the same numbers.
     */
    private final int msgDeleteOk = 0;
    private final int msgDeleteFail = 1;
    private final int msgAddJob = 2;
    private final int msgUnused3 = 3;
    private final int msgDownloadOk = 4;
    private final int msgDownloadFail = 5;
    private final int msgOwnCheck = 6;
    private final int msgOpFail = 7;

    ItemActionListener listener;
    private ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();

    public static CloudPhotoFragment newInstance(boolean canDownload) {
        CloudPhotoFragment f = new CloudPhotoFragment();
        Bundle b = new Bundle();
        // The key must match the one initViews reads; a fragment created without newInstance has
        // no arguments for initViews to read.
        b.putBoolean("can download", canDownload);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_bottom_cloud_photo, null);
    }

    @Override
    public void setItem(PhotoItem item) {
        super.setItem(item);

        // A null item leaves the views as they are.
        if (item != null) {
            updateLikeText(item);
            // Before initViews the button is null and this step is skipped; initViews applies the
            // same media-kind rule itself.
            if (downloadButton != null) {
                // media kinds 4 and 5 cannot be downloaded here
                int visibility = item.mediaKind == 4 || item.mediaKind == 5 ?
                        View.GONE : View.VISIBLE;
                downloadButton.setVisibility(visibility);
            }
        }
    }

    @Override
    protected void initViews(View contentView) {
        // Created first, because isOwnedByMe below returns false while fileOpHelper is still null.
        fileOpHelper = new FileOpHelper();

        Bundle args = getArguments();
        canDownload = args.getBoolean("can download");

        downloadButton = contentView.findViewById(R.id.btn_download);
        downloadButton.setOnClickListener(this);

        deleteButton = contentView.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        // For example, with canDownload true but a photo that is not accessible, delete stays
        // hidden.
        if (!canDownload || !isOwnedByMe()) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        likeButton = contentView.findViewById(R.id.like_btn);
        likeButton.setOnClickListener(this);
        commentButton = contentView.findViewById(R.id.comment_btn);
        commentButton.setOnClickListener(this);

        likeText = (TextView) contentView.findViewById(R.id.text_like);

        // getItem must already be non-null here, so setItem has to come before the view is
        // created.
        PhotoItem item = getItem();
        if (item.mediaKind == 4 || item.mediaKind == 5) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }

    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    private boolean isOwnedByMe() {

        boolean owned = false;

        if (fileOpHelper == null) {
            return false;
        }

        // Passes the owner flag of the album dir held in AlbumCache to the access check for the
        // current item.
        AlbumDir albumDir = AlbumCache.getInstance().getAlbumDir();
        owned = fileOpHelper.isAccessible(currentItem(), albumDir.isOwner());

        return owned;
    }

    private void updateLikeText(PhotoItem item) {
        // likeText is null before initViews, so an early setItem leaves the label unchanged.
        if (likeText != null) {
            boolean liked = item.isLikedByMe();
            likeText.setText(liked ? getString(R.string.liked) : getString(R.string.like));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_download) {
            if (checkNetwork(true)) {
                // Only a null item is rejected here; the delete button was already hidden by the
                // ownership check in initViews.
                if (getItem() == null) {
                    CustomToast.showToast(getActivity(), getString(R.string.text_select_photo_first));
                    return;
                }
                download();
            }

        } else if (view.getId() == R.id.btn_delete) {
            if (checkNetwork(true)) {
                if (getItem() == null) {
                    CustomToast.showToast(getActivity(), getString(R.string.text_select_photo_first));
                    return;
                }
                showDeleteDialog();
            }
        } else if (view.getId() == R.id.like_btn) {
            // Like runs without a network check, unlike download and delete.
            like();
        } else if (view.getId() == R.id.comment_btn) {
            if (listener != null) {
                listener.onPhotoViewClick(view, currentItem());
            }
        }

    }

    public void like() {
        final PhotoItem photo = currentItem();

        // The callback receives the photo captured at click time, not whatever item is current
        // when it completes.
        fileOpHelper.likePhoto(photo, new LikeCallback(this, photo));
    }

    private PhotoItem currentItem() {
        return getItem();
    }

    public void download() {
        PhotoItem item = getItem();

        // This fragment is the download listener, so onAddJob and onProgress below receive the job
        // events; the event is posted right after the request.
        fileOpHelper.downloadPhoto(item, this);
        EventPoster.postIntEvent(1);
    }

    private void deleteItem() {
        // The loading indicator is hidden again when a delete success or failure message is
        // handled.
        showLoading("删除中");
        PhotoItem item = getItem();
        fileOpHelper.transferSinglePhoto(item,
                AlbumCache.getInstance().getAlbumDir().albumKey,
                new LikeResultCallback(this, item));
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Only the delete, ownership and failure branches hide the loading indicator; the download
        // messages do not.
        if (msg.what == msgDeleteOk) {
            hideLoading();
            CustomToast.showToast(getActivity(), getString(R.string.operation_delete_file_suc));
        } else if (msg.what == msgDeleteFail) {
            hideLoading();
            CustomToast.showToast(getActivity(),
                    getString(R.string.operation_delete_file_fail) + String.valueOf(msg.arg1));
        } else if (msg.what == msgAddJob) {
        } else if (msg.what == msgDownloadOk) {
            showToast(getString(R.string.download_suc) + msg.obj.toString());
        } else if (msg.what == msgDownloadFail) {
            showToast(getString(R.string.download_fail) + msg.obj.toString());
        } else if (msg.what == msgOwnCheck) {
            hideLoading();
            // msg.obj must be a Boolean; it decides between opening the delete dialog and
            // refusing.
            boolean owned = (Boolean) msg.obj;
            if (owned) {
                showDeleteDialog();
            } else {
                CustomToast.showToast(getActivity(), getString(R.string.wygallery_own_photo_only));
            }
        } else if (msg.what == msgOpFail) {
            hideLoading();
            CustomToast.showToast(getActivity(), "操作失败");
        }
        // The base handler also sees every message, after the local handling.
        super.onHandleMessage(msg);
    }

    @Override
    public void onAddJob(String strFlowId, long jobKey) {
        com.tencent.component.utils.Logger.info(tag, "on add download job flowId :" + strFlowId + " jobKey :" + jobKey);
        // The handler ignores msgAddJob, and the listener gets the flow id and job key.
        getHandler().sendEmptyMessage(msgAddJob);

        if (listener != null) {
            listener.onInfoChanged(strFlowId, jobKey);
        }
    }

    @Override
    public void onProgress(String strFlowId, long nCurrentCount, DownloadStatus status,
                 boolean bContinueDown) {
        if (listener != null) {
            // Forwarded for every progress report, before checking for the success and failure
            // states.
            listener.onDownloadUpdate(strFlowId, nCurrentCount, status);
        }
        // download state 4: succeeded, 5: failed
        switch (status.state) {
            case 4:
                sendMessage(msgDownloadOk, status.localPath);
                com.tencent.component.utils.Logger.info(tag, "download success");
                break;
            case 5:
                sendMessage(msgDownloadFail, status.errorMsg);
                com.tencent.component.utils.Logger.info(tag, "download error : " + status.errorMsg);
                break;
            default:
                break;
        }

    }


    private void showDeleteDialog() {
        // A new dialog is built on each call; its button ids 1 and 2 are what onDialogResult
        // switches on.
        deleteDialog = new DialogBuilder().setMessage(getString(R.string.text_delete_photo))
                .setGravity(android.view.Gravity.CENTER).setPosBtnId(1).setNegaBtnId(2).build();
        if (!deleteDialog.isAdded()) {
            deleteDialog.show(getChildFragmentManager(), null);
        }
    }

    @Override
    public boolean onDialogResult(int which, Bundle resultBundle) {
        switch (which) {
            // The dialog is dismissed before the delete starts, so the loading indicator shown by
            // deleteItem is not covered by it.
            case 1: // confirm delete
                dismissDeleteDialog();
                deleteItem();
                break;
            case 2: // cancel
                dismissDeleteDialog();
                break;
            default:
                break;
        }
        return true;
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isAdded()) {
            deleteDialog.dismiss();
        }
    }
}
