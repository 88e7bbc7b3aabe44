/*
 * Bottom bar for a multi-photo selection in a cloud album, offering download, delete and share of
 * the selected photos. setItem copies the selection, enables delete for any non-empty selection
 * and enables download only when it contains media items. Each click checks the network and the
 * selection before acting. Downloads are queued with this fragment as the download listener,
 * deletes go through a confirm dialog and FileOpHelper, and shares request a link whose callback
 * opens the share dialog. Callback results come back as numbered messages to onHandleMessage,
 * which hides the loading indicator and shows a toast; download events also go to the outer
 * DownloadListener.
 */
package com.tencent.weiyungallery.ui.widget.bottombar;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.download.DownloadStatus;
import com.tencent.weiyun.utils.NetworkUtils;
import com.tencent.weiyungallery.EventPoster;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.transfer.TaskFactory;
import com.tencent.weiyungallery.fileop.FileOpHelper;
import com.tencent.weiyungallery.fileop.FileOpLimits;
import com.tencent.weiyungallery.modules.localalbum.observer.AlbumObserver;
import com.tencent.weiyungallery.modules.localalbum.observer.SelectionListener;
import com.tencent.weiyungallery.modules.share.ShareFragmentFactory;
import com.tencent.weiyungallery.modules.share.ShareFragment;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumCache;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.modules.sharealbum.ui.MvActivity;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.dialog.ConfirmDialog;
import com.tencent.weiyungallery.ui.dialog.DialogActionListener;
import com.tencent.weiyungallery.ui.dialog.DialogBuilder;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudAlbumFragment extends BaseCloudFragment<List<PhotoItem>>
        implements
            View.OnClickListener,
            com.tencent.weiyun.download.DownloadListener,
            SelectionListener,
            DialogActionListener
{

    /**
     * Tag string shared with ShareLinkCallback, which logs under the same literal.
     */
    public static String ownerUinKey = "owneruin";
    private final String tag = "ClFragment";
    private View downloadButton;
    private View deleteButton;
    private View shareButton;


    /**
     * Package-private so that OperationCallback can notify it through owner.listener.
     */
    DownloadListener listener;

    /**
     * These message codes must match the literal numbers the callbacks send: OperationCallback
     * sends 0 on delete success and ShareLinkCallback sends 6 on share failure.
     */
    private final int msgDeleteOk = 0;
    private final int msgDeleteFail = 1;
    private final int msgAddJob = 2;
    private final int msgUnused3 = 3;
    private final int msgDownloadOk = 4;
    private final int msgDownloadFail = 5;
    private final int msgShareFail = 6;

    private ShareFragment shareDialog;
    private ConfirmDialog deleteDialog;
    private FileOpHelper fileOpHelper;

    /**
     * Stays false in this class, so isAllOwned always checks each item.
     */
    private boolean shared = false;
    private AlbumObserver albumObserver;
    private AlbumDir albumDir;
    /**
     * Backing list handed to the base class. getItem therefore returns this fragment's own copy,
     * not the caller's list.
     */
    private ArrayList<PhotoItem> selectedItems = new ArrayList<PhotoItem>();
    /**
     * Subset of the selection for which isMedia is true. downloadSelected queues only these items.
     */
    private ArrayList<PhotoItem> downloadableItems = new ArrayList<PhotoItem>();
    private ArrayList<PhotoItem> flaggedItems = new ArrayList<PhotoItem>();

    public static CloudAlbumFragment newInstance() {
        return new CloudAlbumFragment();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_bottom_cloud_album, null);
    }

    @Override
    protected void initViews(View contentView) {

        downloadButton = contentView.findViewById(R.id.btn_download);
        deleteButton = contentView.findViewById(R.id.btn_delete);
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Both start disabled until setItem reports a selection.
        downloadButton.setEnabled(false);
        deleteButton.setEnabled(false);

        shareButton = contentView.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The observer is registered only if setAlbumObserver was called before this point;
        // setting it later does not register this fragment.
        if (albumObserver != null) {
            albumObserver.registerListener(this);
        }
        // Created here, so isAllOwned relies on the activity having been created before any delete
        // click.
        fileOpHelper = new FileOpHelper();
    }

    public void setAlbumObserver(AlbumObserver observer) {
        this.albumObserver = observer;
    }

    @Override
    protected boolean checkNetwork(boolean showError) {
        // Checks against the application context and shows the network tip only when showError is
        // true.
        boolean res = NetworkUtils.isNetworkAvailable(WeiyunGalleryApplication.getInstance());
        if (!res && showError) {
            showToastRes(R.string.tips_network_unavailable);
        }
        return res;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setAlbumDir(AlbumDir albumDir) {
        this.albumDir = albumDir;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_download) {
            if (checkNetwork(true)) {
                if (getItem() == null || getItem().isEmpty()) {
                    CustomToast.showToast(getActivity(), getString(R.string.text_select_photo_first));
                    return;
                }
                downloadSelected();
            }

        } else if (view.getId() == R.id.btn_delete) {
            if (checkNetwork(true)) {
                if (getItem() == null || getItem().isEmpty()) {
                    CustomToast.showToast(getActivity(), getString(R.string.text_select_photo_first));
                    return;
                }
                // Delete is refused unless every selected item passes the access check in
                // isAllOwned.
                if (!isAllOwned()) {
                    CustomToast.showToast(getActivity(), getString(R.string.wygallery_own_photo_only));
                    return;
                }
                showDeleteDialog();
            }
        } else if (view.getId() == R.id.btn_share) {
            if (checkNetwork(true)) {
                if (getItem() == null || getItem().isEmpty()) {
                    CustomToast.showToast(getActivity(), getString(R.string.text_select_photo_first));
                    return;
                }

                List<PhotoItem> items = getItem();
                WeiyunFile[] files = new WeiyunFile[items.size()];
                // Each WeiyunFile carries only the file id of the matching selected photo, in
                // selection order.
                for (int i = 0; i < items.size(); i++) {
                    String fid = items.get(i).getFileId();
                    WeiyunFile file = new WeiyunFile();
                    file.fileId = fid;
                    files[i] = file;
                }

                showLoading("加载中");
                // Uses the albumKey of the dir passed to setAlbumDir, which must be set before
                // sharing. The reply arrives in ShareLinkCallback, which hides the loading
                // indicator and then opens the share dialog or reports the failure.
                AccountManager.getInstance().getShareAlbumManager().createShareLink(files, albumDir.albumKey,
                        new ShareLinkCallback(this));
            }
        }
    }

    void showShareDialog(String url , String key, String title) {
        // The share preview uses the title and URL from the link and the small thumbnail of the
        // first selected item.
        shareDialog = ShareFragmentFactory.fromStrings(title, null, url,
                getItem().get(0).getSmallThumbUrl());
        shareDialog.show(getFragmentManager(), "share");
    }


    private void showDeleteDialog() {
        // Button ids 1 and 2 are the values onDialogResult uses to tell confirm from cancel.
        deleteDialog = new DialogBuilder().setMessage(getString(R.string.text_delete_photo))
                .setGravity(android.view.Gravity.CENTER).setPosBtnId(1).setNegaBtnId(2).build();
        deleteDialog.show(getChildFragmentManager(), null);
    }

    private boolean isAllOwned() {
        boolean allOwned = false;
        List<PhotoItem> selectedItems = getItem();

        // A null or empty selection yields false. Otherwise the loop stops at the first item that
        // FileOpHelper reports as not accessible.
        if (selectedItems != null && !selectedItems.isEmpty()) {
            allOwned = true;
            if (!shared) {
                for (PhotoItem selItem : selectedItems) {
                    if (!fileOpHelper.isAccessible(selItem, shared)) {
                        allOwned = false;
                        break;
                    }
                }
            }
        }

        return allOwned;
    }

    public void downloadSelected() {
        String saveDir = StorageUtils.getDefaultSaveDir();
        // Only media items are downloaded. For example, a selection of three photos with two media
        // items queues two tasks.
        List<PhotoItem> selectedPhotos = downloadableItems;

        if (selectedPhotos == null || selectedPhotos.isEmpty()) {
            return;
        }

        for (PhotoItem item : selectedPhotos) {
            // The task is built from the cached PhotoItem for this file id. Ids not found in
            // AlbumCache are logged and skipped.
            PhotoItem fileItem = AlbumCache.getInstance().findPhoto(item.getFileId());
            if (fileItem != null) {
                com.tencent.component.utils.Logger.info(tag, "startForResult download : name : " + fileItem.fileName + " pdirkey : " + fileItem.dirKey + "  fileId : " + fileItem.getFileId());
            } else {
                Logger.logInfo(tag, "down null item");
                continue;
            }

            // This fragment is the task's listener, so its onAddJob and onProgress receive the job
            // events.
            AccountManager.getInstance().getDownloadManager().addTask(
                    TaskFactory.createDownloadTask(fileItem), saveDir, true, true, this);
        }

        // The event is posted even when every item was skipped.
        EventPoster.postIntEvent(1);
    }

    @Override
    public void setItem(List<PhotoItem> selectedPhotos) {
        // Clearing and refilling the same list keeps getItem pointing at one instance across
        // selection changes.
        selectedItems.clear();
        selectedItems.addAll(selectedPhotos);
        super.setItem(selectedItems);
        // deleteButton and downloadButton are dereferenced below, so setItem must run after
        // initViews. A null selectedPhotos throws at addAll above.
        if (!selectedItems.isEmpty()) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setEnabled(false);
        }

        downloadableItems.clear();

        for (PhotoItem item : selectedItems) {
            if (item.isMedia()) {
                downloadableItems.add(item);
            }
        }

        if (downloadableItems.isEmpty()) {
            downloadButton.setEnabled(false);
        } else {
            downloadButton.setEnabled(true);
        }


        flaggedItems.clear();

        // Collects the items whose mediaKind is 1 from the same selection.
        for (PhotoItem item : selectedPhotos) {
            if (item.mediaKind == 1) {
                flaggedItems.add(item);
            }
        }
    }

    @Override
    public void onAddJob(String strFlowId, long jobKey) {
        com.tencent.component.utils.Logger.info(tag, "on add download job flowid :" + strFlowId + " jobKey :" + jobKey);
        // The handler does nothing for msgAddJob beyond hiding the loading indicator.
        getHandler().sendEmptyMessage(msgAddJob);

        if (listener != null) {
            listener.onJobAdded(strFlowId, jobKey);
        }
    }

    @Override
    public void onProgress(String strFlowId, long nCurrentCount, DownloadStatus status,
                 boolean bContinueDown) {
        if (listener != null) {
            // Forwarded for every progress report, not only for the success and failure states.
            listener.onJobFinished(strFlowId, nCurrentCount, status);
        }

        // download state 4: succeeded, 5: failed
        switch (status.state) {
            case 4:
                // The local path travels as msg.obj and is appended to the success toast.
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

    @Override
    protected void onHandleMessage(Message msg) {
        // Every message hides the loading indicator first, including the download messages.
        hideLoading();

        if (msg.what == msgDeleteOk) {
            CustomToast.showToast(getActivity(), getString(R.string.operation_delete_file_suc));

        } else if (msg.what == msgDeleteFail) {
            // arg1 is appended to the failure text as a number.
            CustomToast.showToast(getActivity(),
                    getString(R.string.operation_delete_file_fail) + String.valueOf(msg.arg1));

        } else if (msg.what == msgAddJob) {
            // nothing to show when a job is added
        } else if (msg.what == msgDownloadOk) {
            showToast(getString(R.string.download_suc) + msg.obj.toString());
        } else if (msg.what == msgDownloadFail) {
            showToast(getString(R.string.download_fail) + msg.obj.toString());
        } else if (msg.what == FileOpLimits.maxSelectCount) {
            // A message whose what equals FileOpLimits.maxSelectCount must carry an MvItem, which
            // opens MvActivity.
            MvItem item = (MvItem) msg.obj;
            MvActivity.start(getActivity(), item);
        } else if (msg.what == msgShareFail) {
            // arg1 holds the return code that ShareLinkCallback passes in.
            CustomToast.showToast(getActivity(), "获取分享链接失败，请稍后重试（" + msg.arg1 + ")");
        }
    }

    @Override
    public boolean onDialogResult(int which, Bundle resultBundle) {
        switch (which) {
            // 1 and 2 are the ids passed to setPosBtnId and setNegaBtnId in showDeleteDialog;
            // other ids are ignored.
            case 1: // confirm delete
                dismissDeleteDialog();
                deleteSelected();
                break;
            case 2: // cancel
                dismissDeleteDialog();
                break;
            default:
                break;
        }
        // Returns true for every result, including unknown ids.
        return true;
    }

    private void deleteSelected() {
        List<PhotoItem> selectedPhotos = getItem();

        // do delete
        if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
            FileOpHelper helper = new FileOpHelper();
            // The album key comes from the dir currently in AlbumCache, not from the albumDir
            // field. OperationCallback posts the success message and notifies the listener.
            helper.transferSelected(selectedPhotos, AlbumCache.getInstance().getAlbumDir().albumKey,
                    new OperationCallback(this));
        } else {
            CustomToast.showToast(getActivity(), "没有选中的有效照片");
        }
    }

    private void dismissDeleteDialog() {
        // Dismissing only while the dialog is added avoids acting on a dialog that is not showing.
        if (deleteDialog != null && deleteDialog.isAdded()) {
            deleteDialog.dismiss();
        }
    }

}
