/*
 * A simpler photo grid adapter that builds only type-0 photo cells: itemList is offset by one
 * position through OffsetSortedCallback, and no plus, fun-set, upload or MV cells appear.
 * bindItemViewHolder binds the photo, selection checkbox and comment badge, and the photo
 * listeners forward to clickCallback. Each selection change made through selectPosition,
 * unselectPositionAndNotify or clearSelection is pushed to observer, whose listeners are added
 * with addObserverListener.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.localalbum.observer.AlbumObserver;
import com.tencent.weiyungallery.modules.localalbum.observer.SelectionListener;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.photowall.CloudViewHolder;
import com.tencent.weiyungallery.ui.widget.photowall.PhotoAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.ItemList;

import corona.graffito.Graffito;

import java.util.List;

public class ShareAlbumSimpleAdapter extends PhotoAdapter {
    /**
     * Receives photo taps as onItemSelected and long presses as onPhotoClick; may be null, in
     * which case the listeners do nothing.
     */
    PhotoItemClickListener clickCallback;
    /**
     * Created with the adapter so addObserverListener can register listeners before any selection;
     * the null checks below matter only if it is later replaced.
     */
    public AlbumObserver observer = new AlbumObserver();

    public ShareAlbumSimpleAdapter(Context context) {
        super(context, 2);
    }

    public void addObserverListener(SelectionListener listener) {
        observer.registerListener(listener);
    }

    @Override
    @NonNull
    protected ItemList<PhotoItem> createItemList() {
        // Passes an offset of 1 and no fun set, against 2 or 3 in ShareAlbumGridAdapter.
        return  new ItemList<>(PhotoItem.class, new OffsetSortedCallback(this, 1, false));
    }

    @Override
    public void selectPosition(int virtualPosition) {
        super.selectPosition(virtualPosition);
        if (observer != null) {
            observer.notifySelectionChanged(selectedItems);
        }
    }

    @Override
    public void unselectPositionAndNotify(int virtualPosition) {
        super.unselectPositionAndNotify(virtualPosition);
        if (observer != null) {
            observer.notifySelectionChanged(selectedItems);
        }
    }

    @Override
    public void clearSelection() {
        // The base clear runs first so listeners see selectedItems after it.
        super.clearSelection();
        if (observer != null) {
            observer.notifySelectionChanged(selectedItems);
        }
    }


    @Override
    public void setItems(List<PhotoItem> photos) {
        super.setItems(photos);
    }

    @Override
    public int getItemCount() {
        // No extra cells are added, unlike ShareAlbumGridAdapter.
        return super.getItemCount();
    }

    @Override
    public void bindItemViewHolder(SelectableItemViewHolder viewHolder, int dataPos, int pos, int type) {
        // Only type 0 is bound; the photo and checkbox listeners both get dataPos, and the
        // shuoshuo view is always hidden since this adapter never fills it.
        if (type == 0) {
            PhotoItem photoItem = getItem(dataPos);

            super.bindItemViewHolder(viewHolder, dataPos, pos, type);

            CloudViewHolder cloudViewHolder = (CloudViewHolder) viewHolder;

            bindPhoto(cloudViewHolder, photoItem, dataPos);

            bindSelectState(cloudViewHolder, photoItem, dataPos);

            bindBadge(cloudViewHolder, photoItem, dataPos);

            cloudViewHolder.shuoshuoView.setVisibility(View.GONE);
        }
    }

    private void bindPhoto(CloudViewHolder cloudViewHolder, PhotoItem photoItem, int index) {
        // A default drawable is shown while the image loads; unlike ShareAlbumGridAdapter, every
        // media kind is loaded here.
        cloudViewHolder.photo.setImageResource(R.drawable.face_default);
        Graffito.with(context).from(photoItem).apply(ImageLoadPresets.SMALL_SPEC_FOCUS).into(cloudViewHolder.photo);
        // Items with itemType 2, mediaKind 2 and no thumbUrl trigger a fetch from the share album
        // manager on each bind.
        if (photoItem.itemType == 2 && photoItem.mediaKind == 2) {
            if (TextUtils.isEmpty(photoItem.thumbUrl)) {
                AccountManager.getInstance().getShareAlbumManager()
                        .fetchFile(photoItem.getFileId(), photoItem.dirKey, null);
            }
        }
        cloudViewHolder.photo.setOnClickListener(new SimplePhotoClickListener(this, index, photoItem));
        cloudViewHolder.photo.setOnLongClickListener(new SimplePhotoLongClickListener(this, photoItem));

        // Duration text is set for every kind-2 item, with no separate icon for a zero duration.
        if (photoItem.mediaKind == 2) {
            cloudViewHolder.mediaInfo.setVisibility(View.VISIBLE);
            cloudViewHolder.mediaDuration.setText(DateUtils.formatDuration(photoItem.duration));
        } else {
            cloudViewHolder.mediaInfo.setVisibility(View.GONE);
        }
    }

    private void bindSelectState(CloudViewHolder cloudViewHolder, PhotoItem photoItem, int index) {
        cloudViewHolder.checkBox.setOnClickListener(new SelectItemClickListener(this, index, cloudViewHolder));
        if (isSelectable()) {
            // itemType 3 entries are selectable only with no upload task or with state 5; all
            // other items always show the checkbox when selectable.
            if (photoItem.itemType == 3) {
                if (photoItem.uploadTask == null ||
                        photoItem.uploadTask.state == 5) {
                    cloudViewHolder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    cloudViewHolder.checkBox.setVisibility(View.GONE);
                }
            } else {
                cloudViewHolder.checkBox.setVisibility(View.VISIBLE);
            }
            if (isItemSelected(photoItem)) {
                cloudViewHolder.checkBox.check();
            } else {
                cloudViewHolder.checkBox.uncheck();
            }
        } else {
            cloudViewHolder.checkBox.setVisibility(View.GONE);
        }
    }

    public void bindBadge(CloudViewHolder cloudViewHolder, PhotoItem photoItem, int index) {
        // commentCount of 3 or more shows the chili icon, 1 or 2 the avatar, and anything lower
        // hides both.
        if (photoItem.commentCount >= 3) {
            cloudViewHolder.chiliIcon.setVisibility(View.VISIBLE);
            cloudViewHolder.avatar.setVisibility(View.GONE);
        } else if (photoItem.commentCount < 3 && photoItem.commentCount > 0) {
            cloudViewHolder.chiliIcon.setVisibility(View.GONE);
            cloudViewHolder.avatar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(photoItem.avatarUrl)) {
                Graffito.with(context).from(photoItem.avatarUrl).apply(ImageLoadPresets.FACE_LARGE_OUTLINE).into(cloudViewHolder.avatar);
            }
        } else {
            cloudViewHolder.chiliIcon.setVisibility(View.GONE);
            cloudViewHolder.avatar.setVisibility(View.GONE);
        }
    }

    @Override
    protected SelectableItemViewHolder createItemViewHolder(View view, ViewGroup viewGroup, int viewType) {
        SelectableItemViewHolder viewHolder;
        // Any type other than 0 throws, here and in createItemView.
        if (viewType == 0) {
            viewHolder = new CloudViewHolder(this, view);
        } else {
            throw new RuntimeException("error viewtype while creat holder");
        }
        return viewHolder;
    }

    /**
     * 只支持普通条目的视图
     */
    @Override
    protected View createItemView(ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == 0) {
            view = super.createItemView(viewGroup, viewType);
        } else {
            throw new RuntimeException("view tyoe error");
        }
        return view;
    }
}
