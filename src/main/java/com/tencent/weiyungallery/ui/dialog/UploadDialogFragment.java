/*
 * Shows an album list and an original-quality checkbox for photos selected elsewhere, then queues
 * one upload job per photo. newInstance stores the photo list in the application object cache
 * under key 5, and onActivityCreated reads it back. It then loads albums through
 * ShareAlbumListPresenter, whose results arrive as handler messages, and starts a size task for
 * the checkbox's current state. OK submits a batch to the account's upload manager, and the
 * fragment dismisses itself when the manager reports a task added or when a load-error message
 * arrives.
 */
package com.tencent.weiyungallery.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.upload.UploadBatch;
import com.tencent.weiyun.upload.UploadInfo;
import com.tencent.weiyun.upload.UploadListener;
import com.tencent.weiyun.upload.UploadStatus;
import com.tencent.weiyungallery.EventPoster;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.modules.sharealbum.presenter.ShareAlbumListPresenter;
import com.tencent.weiyungallery.transfer.TaskFactory;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.utils.UploadUtil;

import java.util.ArrayList;
import java.util.List;

public class UploadDialogFragment extends BaseDialogFragment implements View.OnClickListener,
        UploadListener {

    private ShareAlbumListPresenter dataLoader;
    private CheckBox originalCheck;
    TextView originalTextView;
    TextView fileSizeView;
    /**
     * Starts empty and is replaced in loadPhotos by whatever the object cache holds under key 5.
     */
    private ArrayList<PhotoItem> selectedPhotos = new ArrayList<>();
    AlbumDirAdapter albumAdapter;

    public static UploadDialogFragment newInstance(ArrayList<PhotoItem> photoItems) {
        UploadDialogFragment info = new UploadDialogFragment();
        // the selected photos are handed over through the application's object cache
        WeiyunGalleryApplication.getInstance().getObjectCache().put(5, photoItems);
        return info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getLayoutInflater(savedInstanceState);
        setupWindow();
        View root = inflater.inflate(R.layout.dialog_upload, container, false);
        initViews(root);
        return root;
    }

    private void setupWindow() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
                background.setAlpha(0xA8);
                window.setBackgroundDrawable(background);
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
        }
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);

        fileSizeView = (TextView) rootView.findViewById(R.id.file_size);
        originalTextView = (TextView) rootView.findViewById(R.id.file_original_text);
        originalCheck = (CheckBox) rootView.findViewById(R.id.file_original_radio);
        // The listener is attached before setChecked(true), so if the layout left the box
        // unchecked the listener fires and applies the checked colours. selectedPhotos is still
        // the initial empty list at that point, so no size task starts.
        originalCheck.setOnCheckedChangeListener(new OriginalCheckChangedListener(this));
        originalCheck.setChecked(true);

        albumAdapter = new AlbumDirAdapter(getActivity());
        albumAdapter.setItemClickCallback(new AlbumPickListener(this));
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_album_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(albumAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPhotos();
    }

    private void loadPhotos() {
        // The cast assumes the cache still holds the ArrayList<PhotoItem> that newInstance put
        // under the same key.
        selectedPhotos = (ArrayList<PhotoItem>) WeiyunGalleryApplication.getInstance().getObjectCache()
                .get(5);
        dataLoader = new ShareAlbumListPresenter(getHandler());
        dataLoader.refresh();
        if (selectedPhotos != null && !selectedPhotos.isEmpty()) {
            // Size estimate at the quality the checkbox shows. Toggling the box reruns it.
            uploadPhotos(originalCheck.isChecked());
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // -100 carries an error object in msg.obj, which must be non-null for toString.
        // dismissAllowingStateLoss does not throw when the activity has already saved its state.
        if (msg.what == -100) {
            CustomToast.showToast(getActivity(), "网络错误:" + msg.obj.toString());
            dismissAllowingStateLoss();
        } else if (msg.what == 100) {		//更新个人相册列表UI
            ArrayList<AlbumDir> allAlbumDirs = dataLoader.getAlbumDirs();
            albumAdapter.setItems(allAlbumDirs);
            // Preselects the first album, which submitUpload later reads through getSelectedDir.
            albumAdapter.selectItem(0);
            albumAdapter.getSelectedDir();
        }

        super.onHandleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                submitUpload();
                // The event is posted right after submitUpload returns, including when
                // submitUpload returned early without queuing anything.
                EventPoster.postIntEvent(1);
                break;
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_back:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    private void submitUpload() {
        // Without photos or a selected album nothing is queued, no loading indicator is shown, and
        // the dialog stays open.
        if (selectedPhotos == null || selectedPhotos.isEmpty()) {
            return;
        }
        if (albumAdapter == null || albumAdapter.getSelectedDir() == null) {
            return;
        }
        showLoading("正在添加上传");
        // The batch is sized to the photo count, and each job gets its 1-based position i + 1;
        // three photos get positions 1, 2 and 3.
        UploadBatch batchInfo = UploadInfo.createBatch(selectedPhotos.size(), "");
        AlbumDir dir = albumAdapter.getSelectedDir();
        for (int i = 0; i < selectedPhotos.size(); i++) {
            PhotoItem img = selectedPhotos.get(i);
            // Items whose mediaKind is 2 upload videoUrl; every other item uploads thumbUrl.
            boolean isPicture = img.mediaKind != 2;
            String file = isPicture ? img.thumbUrl : img.videoUrl;
            UploadInfo item = TaskFactory.createUploadTask(
                    dir, dir.name, file, false,
                    batchInfo, i + 1);
            // Passing this as the listener routes onTaskAdded and onTaskChanged back to this
            // fragment.
            AccountManager.getInstance().getUploadManager().addJob(item, true, true, this);
        }
    }

    /**
     * Package-visible so OriginalCheckChangedListener can call it. It copies the selection into a
     * new list for the task, and an empty selection starts no task.
     */
    final void uploadPhotos(boolean originalQuality) {
        List<PhotoItem> selection = new ArrayList<>();
        selection.addAll(selectedPhotos);
        if (!selection.isEmpty()) {
            UploadSizeTask task = new UploadSizeTask(this, selection, originalQuality);
            task.execute();
        }
    }

    @Override
    public void onTaskAdded(String flowId, long jobKey) {
        // Hides the loading shown by submitUpload, logs the flow id and job key, and closes the
        // dialog.
        hideLoading();
        UploadUtil.logFlowId(flowId, jobKey);
        dismissAllowingStateLoss();
    }

    @Override
    public void onTaskChanged(String flowId, long jobKey, UploadStatus status, boolean removed) {
        // Status changes are only logged; the dialog does not react to them.
        UploadUtil.logUploadState(jobKey, status);
    }

}
