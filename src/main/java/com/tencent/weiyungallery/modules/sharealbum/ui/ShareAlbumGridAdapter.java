/*
 * When built with a RecyclerView, it drives a three-column shared-album grid in which fixed cells
 * (header, an add-photo cell, an optional fun-set cell and a trailing footer) surround the photo
 * cells held in itemList. getItemViewType and getDataItemViewType pick each position's type,
 * createItemView and createItemViewHolder build the matching view, and bindItemViewHolder fills
 * photo cells through the bind helpers in a fixed order ending with bindMv. Clicks reach
 * clickCallback through listener objects created on each bind, selection changes are pushed to
 * observer, and updateItemById and updateUploadState map list indices back to adapter positions
 * through itemSource.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.upload.UploadStatus;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.config.GalleryConfig;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.localalbum.observer.AlbumObserver;
import com.tencent.weiyungallery.modules.sharealbum.bean.MvItem;
import com.tencent.weiyungallery.modules.sharealbum.bean.ShuoShuoItem;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.widget.photowall.CloudViewHolder;
import com.tencent.weiyungallery.ui.widget.photowall.PhotoAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;
import com.tencent.weiyungallery.utils.DateUtils;
import com.tencent.weiyungallery.utils.ItemList;
import com.tencent.weiyungallery.utils.Logger;

import corona.graffito.Graffito;

import java.util.List;

public class ShareAlbumGridAdapter extends PhotoAdapter {
    /**
     * Optional; when set, it receives selectedItems after each call to selectPosition or
     * unselectPositionAndNotify.
     */
    public AlbumObserver observer;
    /**
     * View type of the add-photo cell, the first position after the header cells; distinct from 0
     * (photo cells) and from 1 and 2 (header and footer in getItemViewType).
     */
    public final int plusViewType = 4;
    /**
     * View type of the fun-set cell, used only when hasFunSet is true.
     */
    public final int funViewType = 5;
    /**
     * Target of the listeners created while binding; may be null, in which case those listeners do
     * nothing and the long-click listener returns false.
     */
    ShareAlbumItemCallback clickCallback;
    /**
     * The grid configured by the three-argument constructor; stays null when the one-argument
     * constructor is used.
     */
    public RecyclerView recyclerView4;
    /**
     * 1 when the fun-set cell is present, else 0; it is added to the item count, the footer
     * position and the list offset.
     */
    private int extraCount;
    /**
     * Callback behind itemList, kept so updateItemById and updateUploadState can turn list indices
     * into adapter positions.
     */
    private OffsetSortedCallback itemSource;
    private boolean hasFunSet;

    /**
     * hasFunSet is still false here, so extraCount ends as 0 and no layout manager or span lookup
     * is installed.
     */
    public ShareAlbumGridAdapter(Context context) {
        super(context, 2);
        extraCount = (!hasFunSet) ? 0 : 1;
    }

    /**
     * Installs a 3-column WrapGridLayoutManager whose span lookup makes the first and last
     * positions full width, then records hasFunSet and builds itemList.
     */
    public ShareAlbumGridAdapter(Context context, RecyclerView recyclerView, boolean hasFunSet) {
        super(context, recyclerView, 2);
        extraCount = (!GalleryConfig.editEnabled) ? 0 : 1;
        this.recyclerView4 = recyclerView;
        WrapGridLayoutManager layoutManager = new WrapGridLayoutManager(this.context, 3);
        recyclerView4.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new ShareAlbumSpanSizeLookup(this, layoutManager));
        this.hasFunSet = hasFunSet;
        // Final value of extraCount: 1 with a fun set, 0 without.
        extraCount = (!hasFunSet) ? 0 : 1;
        // itemList is assigned only after hasFunSet and extraCount are set, because createItemList
        // reads both to configure OffsetSortedCallback.
        itemList = createItemList();
    }

    @Override
    @NonNull
    protected ItemList<PhotoItem> createItemList() {
        // Offset from list index to adapter position: two fixed cells plus extraCount, so 3 with a
        // fun set and 2 without.
        int headerCount = 1 + 1 + extraCount;

        itemSource = new OffsetSortedCallback(this, headerCount, hasFunSet);
        return new ItemList<>(PhotoItem.class, itemSource);
    }

    public void setObserver(AlbumObserver observer) {
        this.observer = observer;
    }

    public void setClickCallback(ShareAlbumItemCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public void selectPosition(int virtualPosition) {
        // The base selection runs first so the observer sees selectedItems after the change.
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
    public void setItems(List<PhotoItem> photos) {
        super.setItems(photos);
    }

    @Override
    public int getItemCount() {
        // Adds the plus cell and, when extraCount is 1, the fun-set cell to PhotoAdapter's count.
        return super.getItemCount() + 1 + extraCount;
    }

    /**
     * 根据类型和index 判断算出不同的viewtype 这里把header和footer 都拿出特例来 单独配置
     *
     */
    @Override
    public int getItemViewType(int position) {
        // Type 1 below getHeaderCount(), type 2 at itemList.size() + getHeaderCount() + 1 +
        // extraCount, everything else via getDataItemViewType. With getHeaderCount() of 1, a fun
        // set and 10 items: 0 is type 1, 1 the plus cell, 2 the fun-set cell, 3 to 12 photos, 13
        // type 2.
        return position < getHeaderCount() ? 1 :
                position == itemList.size() + getHeaderCount() + 1 + extraCount ? 2 :
                        getDataItemViewType(position);
    }

    @Override
    protected int getDataItemViewType(int position) {
        // The first position after the header cells is always the plus cell; the next one is the
        // fun-set cell only when hasFunSet, otherwise PhotoAdapter decides.
        return (position - getHeaderCount() == 0) ? plusViewType :
                isFunSetPosition(position) && hasFunSet ? funViewType : super.getDataItemViewType(position);
    }

    private boolean isFunSetPosition(int position) {
        // True only for the position right after the plus cell; callers must also check hasFunSet.
        return (position - getHeaderCount() == 1) ? true : false;
    }

    /**
     * 把适配器位置换算成数据位置 在获取item的时候需要用
     */
    @Override
    public int getDataPosition(int position) {
        // Asking for the footer position throws instead of returning an index past the list.
        int footerPosition = itemList.size() + getHeaderCount() + 1 + extraCount;
        if (position == footerPosition) {
            throw new RuntimeException("index points to footer ,the array will yuejie ");
        }
        int headCount = extraCount + 1 + getHeaderCount();
        // With a fun set, positions 0 to 2 give -1 and position p gives p - 3 (position 5 gives
        // 2); without one, the header cells and the plus cell are subtracted, so with
        // getHeaderCount() of 1 position 2 gives 0.
        return hasFunSet ? (position < 3 ? -1 : position - 3) : position - getHeaderCount() - 1;
    }

    /**
     * 创建不同的viewholder 不同的视图
     */
    @Override
    protected SelectableItemViewHolder createItemViewHolder(View view, ViewGroup viewGroup, int viewType) {
        SelectableItemViewHolder viewHolder;
        // Only the photo, plus and fun-set types are built here; any other type, including 1 and
        // 2, throws.
        if (viewType == 0) {
            viewHolder = new CloudViewHolder(this, view);
        } else if (viewType == plusViewType) {
            viewHolder = new PlusViewHolder(this, view);
        } else if (viewType == funViewType) {
            viewHolder = new FunSetViewHolder(this, view);
        } else {
            throw new RuntimeException("error viewtype while creat holder");
        }
        return viewHolder;
    }

    /**
     * 创建不同的viewholder 不同的视图
     */
    @Override
    protected View createItemView(ViewGroup viewGroup, int viewType) {
        View view;
        if (viewType == 0) {
            view = super.createItemView(viewGroup, viewType);
        } else if (viewType == plusViewType) {
            // Inflated with no parent, so the root's layout attributes from the XML are not
            // applied; the fun-set view below is inflated against the parent without attaching,
            // which keeps them.
            view = inflater.inflate(R.layout.header_add_photo, null);
        } else if (viewType == funViewType) {
            view = inflater.inflate(R.layout.item_fun_set, viewGroup, false);
        } else {
            throw new RuntimeException("view tyoe error");
        }
        return view;
    }

    @Override
    public void bindItemViewHolder(SelectableItemViewHolder viewHolder, int dataPos, int pos, int type) {
        // bindMv runs last because it decides whether the photo view or the MV view is visible.
        // bindPhoto and bindMv get dataPos - 1 as the position their click listeners report, while
        // the other helpers use dataPos; for dataPos 4 a photo tap reports 3 and a checkbox toggle
        // acts on 4.
        if (type == 0) {
            Logger.logInfo("fyindex", "posi " + pos + "  index : " + dataPos);
            PhotoItem photoItem = getItem(dataPos);

            super.bindItemViewHolder(viewHolder, dataPos, pos, type);

            CloudViewHolder cloudViewHolder = (CloudViewHolder) viewHolder;

            bindPhoto(cloudViewHolder, photoItem, dataPos - 1);

            bindSelectState(cloudViewHolder, photoItem, dataPos);

            bindUploadProgress(cloudViewHolder, photoItem, dataPos);

            bindBadge(cloudViewHolder, photoItem, dataPos);

            bindShuoShuo(cloudViewHolder, photoItem, dataPos);

            bindMv(cloudViewHolder, photoItem, dataPos - 1);
        } else if (type == plusViewType) {
            PlusViewHolder plusViewHolder = (PlusViewHolder) viewHolder;
            // Makes the add button a computeItemSize() square when a column count is known; with
            // no columns its height is zeroed.
            if (plusViewHolder.plusImage.getLayoutParams() != null) {
                if (columnCount > 0) {
                    int photoSize = computeItemSize();
                    plusViewHolder.plusImage.getLayoutParams().height = photoSize;
                    plusViewHolder.plusImage.getLayoutParams().width = photoSize;
                } else {
                    plusViewHolder.plusImage.getLayoutParams().height = 0;
                }
            }
            // A new listener is attached on each bind.
            plusViewHolder.plusImage.setOnClickListener(new PlusClickListener(this));
        } else if (type == funViewType) {
            // The whole fun-set cell opens the feed screen.
            viewHolder.itemView.setOnClickListener(new FeedActivityClickListener(this));
        }
    }

    /**
     * Every entry whose file id matches is refreshed.
     */
    public void updateItemById(String fileId) {
        // Scans the whole list without stopping at the first match; TextUtils.equals treats two
        // nulls as equal, so a null fileId refreshes entries with no file id.
        for (int i = 0; i < itemList.size(); i++) {
            if (TextUtils.equals(itemList.get(i).getFileId(), fileId)) {
                notifyItemChanged(itemSource.toAdapterPosition(i));
            }
        }
    }

    public void setSelectMode(boolean isSelectMode) {
        setSelectable(isSelectMode);
    }

    public void updateUploadState(PhotoItem photoItem) {
        // Copies the incoming uploadTask onto each entry with the same uploadTaskId and notifies
        // with payload 1 so a partial rebind can be requested; photoItem itself must not be null.
        for (int i = 0; i < itemList.size(); i++) {
            PhotoItem photoItem1 = itemList.get(i);
            if (photoItem1 != null && photoItem1.uploadTaskId == photoItem.uploadTaskId) {
                photoItem1.uploadTask = photoItem.uploadTask;
                int adapterPosition = itemSource.toAdapterPosition(i);
                notifyItemChanged(adapterPosition, 1);
            }
        }
    }

    private void bindPhoto(CloudViewHolder cloudViewHolder, PhotoItem photoItem, int index) {
        // A null item leaves the holder untouched.
        if (photoItem != null) {
            Logger.logInfo("fybind", "bind photo" + photoItem.fileName);
            // The gray placeholder goes in first so a recycled cell does not keep the previous
            // image while loading; only media kinds 1 and 2 are loaded here, and MV covers are
            // loaded in bindMv.
            cloudViewHolder.photo.setImageDrawable(new ColorDrawable(Color.GRAY));
            if (photoItem.mediaKind == 1 || photoItem.mediaKind == 2) {
                Graffito.with(context).from(photoItem).apply(ImageLoadPresets.SMALL_SPEC_FOCUS).into(cloudViewHolder.photo);
            }
            // Applies to itemType 2 with mediaKind 2; since binding repeats, the fetch below is
            // requested again on each bind while thumbUrl stays empty.
            if (photoItem.itemType == 2 && photoItem.mediaKind == 2) {
                // When the thumbnail URL is empty, the file is fetched again from the album
                // service.
                if (TextUtils.isEmpty(photoItem.thumbUrl)) {
                    AccountManager.getInstance().getShareAlbumManager()
                            .fetchFile(photoItem.getFileId(), photoItem.dirKey, null);
                }
            }
            // index is dataPos - 1 from bindItemViewHolder, so that is the position the callback
            // receives.
            cloudViewHolder.photo.setOnClickListener(new PhotoClickListener(this, index, photoItem));
            cloudViewHolder.photo.setOnLongClickListener(new PhotoLongClickListener(this, photoItem));

            if (photoItem.mediaKind == 2) {
                cloudViewHolder.mediaInfo.setVisibility(View.VISIBLE);
                // Kind 2 shows a plain icon when duration is 0 or less, otherwise the formatted
                // duration text.
                if (photoItem.duration <= 0) {
                    cloudViewHolder.videoIcon.setVisibility(View.VISIBLE);
                    cloudViewHolder.mediaDuration.setVisibility(View.GONE);
                } else {
                    cloudViewHolder.videoIcon.setVisibility(View.GONE);
                    cloudViewHolder.mediaDuration.setVisibility(View.VISIBLE);
                    cloudViewHolder.mediaDuration.setText(DateUtils.formatDuration(photoItem.duration));
                }
            } else {
                // Other kinds hide both, resetting a recycled cell that last showed a video.
                cloudViewHolder.videoIcon.setVisibility(View.GONE);
                cloudViewHolder.mediaInfo.setVisibility(View.GONE);
            }

            if (photoItem.isGif()) {
                cloudViewHolder.gifInfo.setVisibility(View.VISIBLE);
            } else {
                cloudViewHolder.gifInfo.setVisibility(View.GONE);
            }
        }
    }

    private void bindSelectState(CloudViewHolder cloudViewHolder, PhotoItem photoItem, int index) {
        // The listener is attached even when selection is off; a GONE checkbox cannot be tapped.
        cloudViewHolder.checkBox.setOnClickListener(new SelectClickListener(this, index, cloudViewHolder));
        if (isSelectable()) {
            // itemType 3 entries show a checkbox only with no upload task or with state 5.
            if (photoItem.itemType == 3) {
                if (photoItem.uploadTask == null ||
                        photoItem.uploadTask.state == 5) {
                    cloudViewHolder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    cloudViewHolder.checkBox.setVisibility(View.GONE);
                }
            } else {
                //非图片在该页面下不可选择
                if (photoItem.mediaKind != 1 && (context instanceof IndexHolder) &&
                        ((IndexHolder) context).getIndex() == 2) {
                    cloudViewHolder.checkBox.setVisibility(View.GONE);
                } else {
                    cloudViewHolder.checkBox.setVisibility(View.VISIBLE);
                }
            }
            // Checked state comes from isItemSelected on the item, so it follows the item rather
            // than the recycled holder.
            if (isItemSelected(photoItem)) {
                cloudViewHolder.checkBox.check();
            } else {
                cloudViewHolder.checkBox.uncheck();
            }
        } else {
            cloudViewHolder.checkBox.setVisibility(View.GONE);
        }
    }

    private void bindUploadProgress(CloudViewHolder cloudViewHolder, PhotoItem photoItem, int index) {
        // The overlay is sized to the cell square on each bind before any state is applied.
        cloudViewHolder.disableWrapper.getLayoutParams().height = computeItemSize();
        cloudViewHolder.disableWrapper.getLayoutParams().width = computeItemSize();

        // Overlay and retry text are hidden first so a recycled holder does not keep them; only
        // the cases below turn them back on.
        cloudViewHolder.disableWrapper.setVisibility(View.GONE);
        cloudViewHolder.retryText.setVisibility(View.GONE);
        if (photoItem.itemType == 3) {
            cloudViewHolder.progressBar.setVisibility(View.VISIBLE);
            UploadStatus uploadTask = photoItem.uploadTask;
            if (uploadTask != null) {
                cloudViewHolder.disableWrapper.setVisibility(View.VISIBLE);
                switch (uploadTask.state) {
                    case 0:
                        cloudViewHolder.progressBar.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        cloudViewHolder.progressBar.setVisibility(View.VISIBLE);
                        cloudViewHolder.progressBar.setProgress(0);
                        break;
                    case 3:
                        cloudViewHolder.progressBar.setVisibility(View.VISIBLE);
                        // Float division gives a percentage: currentSize 512 of totalSize 2048
                        // gives 25. A zero totalSize does not throw; the int cast yields 0 for 0/0
                        // and Integer.MAX_VALUE otherwise.
                        int progress = (int) ((float) uploadTask.currentSize / uploadTask.totalSize * 100f);
                        cloudViewHolder.progressBar.setProgress(progress);
                        break;
                    // State 5 hides the bar and the overlay, leaving the photo unobstructed.
                    case 5:
                        cloudViewHolder.progressBar.setVisibility(View.GONE);
                        cloudViewHolder.progressBar.setProgress(100);
                        cloudViewHolder.disableWrapper.setVisibility(View.GONE);
                        Logger.logInfo("fyupload", "finish ");
                        break;
                    // State 6 shows the overlay with the retry text, sized again to the same
                    // computeItemSize() square.
                    case 6:
                        cloudViewHolder.progressBar.setVisibility(View.GONE);
                        cloudViewHolder.disableWrapper.getLayoutParams().height = computeItemSize();
                        cloudViewHolder.disableWrapper.getLayoutParams().width = computeItemSize();
                        cloudViewHolder.disableWrapper.setVisibility(View.VISIBLE);
                        cloudViewHolder.retryText.setVisibility(View.VISIBLE);
                        break;
                    // Unlisted states keep the overlay and progress bar visible as set before the
                    // switch.
                    default:
                        break;
                }
            } else {
                // With no upload task yet, the cell shows the overlay and an empty bar.
                cloudViewHolder.disableWrapper.setVisibility(View.VISIBLE);
                cloudViewHolder.progressBar.setVisibility(View.VISIBLE);
                cloudViewHolder.progressBar.setProgress(0);
            }
        } else {
            // Entries other than itemType 3 never show the bar.
            cloudViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    public void bindBadge(CloudViewHolder cloudViewHolder, PhotoItem photoItem, int index) {
        // commentCount of 3 or more shows only the chili icon, 1 or 2 only the avatar (loaded when
        // avatarUrl is non-empty), and 0 or less neither; 2 comments shows the avatar.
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

    private void bindShuoShuo(CloudViewHolder cloudViewHolder, PhotoItem photoItem, int index) {
        // Only mediaKind 4 shows the shuoshuo view, and such items must be ShuoShuoItem instances
        // or the cast throws; with no owner the author text is set to null.
        if (photoItem.mediaKind != 4) {
            cloudViewHolder.shuoshuoView.setVisibility(View.GONE);
        } else {
            cloudViewHolder.shuoshuoView.setVisibility(View.VISIBLE);
            cloudViewHolder.feelingText.setText(((ShuoShuoItem) photoItem).text);
            cloudViewHolder.feelingAuthor.setText(photoItem.owner != null ? photoItem.owner.nickName : null);
            // This listener reports dataPos, unlike the photo and MV listeners.
            cloudViewHolder.shuoshuoView.setOnClickListener(new ShuoShuoClickListener(this, index, photoItem));

        }
        // Sizing runs whether or not the view is shown: a computeItemSize() square, or height 0
        // when no column count is set.
        if (cloudViewHolder.shuoshuoView.getLayoutParams() != null) {
            if (columnCount > 0) {
                int photoSize = computeItemSize();
                cloudViewHolder.shuoshuoView.getLayoutParams().height = photoSize;
                cloudViewHolder.shuoshuoView.getLayoutParams().width = photoSize;
            } else {
                cloudViewHolder.shuoshuoView.getLayoutParams().height = 0;
            }
        }
    }

    private void bindMv(CloudViewHolder cloudViewHolder, PhotoItem photoItem, int index) {
        // Anything but mediaKind 5 gets the photo view back and the MV view hidden, undoing a
        // recycled MV cell.
        if (photoItem.mediaKind != 5) {
            cloudViewHolder.photo.setVisibility(View.VISIBLE);
            cloudViewHolder.mvView.setVisibility(View.GONE);
        } else {
            // mediaKind 5 items must be MvItem instances or the cast throws; the cover is loaded
            // from the item itself.
            MvItem mvItem = (MvItem) photoItem;
            cloudViewHolder.photo.setVisibility(View.GONE);
            cloudViewHolder.mvView.setVisibility(View.VISIBLE);
            Graffito.with(context).from(photoItem).apply(ImageLoadPresets.SMALL_SPEC_FOCUS).into(cloudViewHolder.mvCover);
            //简单展示 生成这个MV的用户昵称
            cloudViewHolder.mvCreator.setText((mvItem.owner != null) ? mvItem.owner.nickName : "");
            // An empty title falls back to the fixed label shown here.
            cloudViewHolder.mvTitle.setText(TextUtils.isEmpty(mvItem.title) ? "动感影集" : mvItem.title);
            cloudViewHolder.mvView.setOnClickListener(new MvClickListener(this, cloudViewHolder, index, photoItem));
            // Unlike bindShuoShuo, sizing happens only when the MV view is shown.
            if (cloudViewHolder.mvView.getLayoutParams() != null) {
                if (columnCount > 0) {
                    int photoSize = computeItemSize();
                    cloudViewHolder.mvView.getLayoutParams().height = photoSize;
                    cloudViewHolder.mvView.getLayoutParams().width = photoSize;
                } else {
                    cloudViewHolder.mvView.getLayoutParams().height = 0;
                }
            }
        }
    }
}
