/*
 * RecyclerView adapter for the shared-album list: one header view followed by album rows. The rows
 * live in an ItemList kept in order by AlbumDirComparatorCallback. setItems refills that list in
 * bulk, and bindItemViewHolder fills each AlbumViewHolder. Options fixed at construction pick the
 * header (cover or new-album upload), its holder type, and whether rows show a selection marker or
 * a navigation arrow. Selection is a single AlbumDir set by selectItem, and long presses go
 * through AlbumDirLongClickListener to the registered listener.
 */
package com.tencent.weiyungallery.ui.albumlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.weiyun.utils.UIHelper;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.sharealbum.ui.AlbumDirComparatorCallback;
import com.tencent.weiyungallery.modules.sharealbum.ui.ShareAlbumListOptions;
import com.tencent.weiyungallery.ui.bean.AlbumDir;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableAdapter;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableHeaderViewHolder;
import com.tencent.weiyungallery.ui.widget.recycler.SelectableItemViewHolder;
import com.tencent.weiyungallery.utils.ItemList;

import com.tencent.weiyun.download.DownloadUrlBuilder;
import corona.graffito.Graffito;
import corona.graffito.visual.ImageViewEx;

import java.util.List;

public class ShareAlbumAdapter extends SelectableAdapter<AlbumDir>
{
    /**
     * Package-private so HeaderItemDecoration can read showCover; showCover, sortByTime and
     * allowSelect steer the layout below.
     */
    ShareAlbumListOptions options;
    private RecyclerView recyclerView5;
    /**
     * Stays -1 until setNewFeed stores the caller's count, whatever isNewExist is.
     */
    private int newFeedCount = -1;
    /**
     * Read by AlbumDirLongClickListener when a press happens; while null, long presses are not
     * consumed.
     */
    OnAlbumDirSelectedListener listener;
    /*
    下面是一些功能模块扩展的参数
     */
    private AlbumDir selectedDir;    // 当前被选中的相册


    /**
     * setupHeader runs inside the constructor, so options and recyclerView must already be
     * non-null; each construction adds one more HeaderItemDecoration to the given RecyclerView.
     */
    @SuppressWarnings("NullableProblems")
    public ShareAlbumAdapter(Context context, ShareAlbumListOptions options,
                             RecyclerView recyclerView)
    {
        super(context);
        this.options = options;
        this.recyclerView5 = recyclerView;
        setupHeader();

    }

    /*
    封面和“新建共享相册”二者显示其一
     */
    private void setupHeader()
    {
        // The decoration spaces the header at position 0, and its bottom gap depends on the same
        // showCover flag that picks the header below.
        recyclerView5.addItemDecoration(new HeaderItemDecoration(this));
        if (options.showCover)
        {
            addCoverHeader();
        }
        else
        {
            addUploadHeader();
        }
    }


    @Override
    protected ItemList<AlbumDir> createItemList()
    {
        // The callback gets this adapter, and setItems reaches it again through itemList.callback
        // to switch it off and on.
        AlbumDirComparatorCallback comparatorCallback = new AlbumDirComparatorCallback(this);
        return new ItemList<AlbumDir>(AlbumDir.class, comparatorCallback);
    }


    @Override
    protected SelectableItemViewHolder createItemViewHolder(View itemView, ViewGroup parent, int viewType)
    {
        return new AlbumViewHolder(itemView);
    }


    @Override
    public void setItems(List<AlbumDir> items)
    {
        // Null empties itemList and returns before the notifyDataSetChanged further down.
        if (items == null)
        {
            // 数据为空，则使adapter的数据也为空
            itemList.clear();
            return;
        }

        ((AlbumDirComparatorCallback) itemList.callback).setEnabled(false);
        // clear and addAll run while the comparator callback is disabled; it is re-enabled before
        // the single notifyDataSetChanged that redraws the rows.
        itemList.clear();
        itemList.addAll(items);

        ((AlbumDirComparatorCallback) itemList.callback).setEnabled(true);

        notifyDataSetChanged();
    }

    public void addCoverHeader()
    {
        // Inflated without a parent and handed to setHeaderView as the single header.
        View view = inflater.inflate(R.layout.listitem_feeds_cover, null);
        setHeaderView(view);

    }

    public void addUploadHeader()
    {
        View view = inflater.inflate(R.layout.item_header_upload_add_album, null);
        setHeaderView(view);
    }

    public void setNewFeed(boolean isNewExist, String newFeedPic, int count)
    {
        newFeedCount = count;
        // Searches the current headerView, so the header in use must contain layout_new_feed,
        // img_new_feed and tv_red_point.
        FrameLayout layout = (FrameLayout) headerView.findViewById(R.id.layout_new_feed);
        if (isNewExist)
        {
            layout.setVisibility(View.VISIBLE);
            ImageViewEx newFeedImg = (ImageViewEx) headerView.findViewById(R.id.img_new_feed);
            TextView countTv = (TextView) headerView.findViewById(R.id.tv_red_point);
            Log.i("fytsetnull", "pic url " + newFeedPic);
            // The picture loads as a small thumbnail only when a URL is given; otherwise the image
            // view keeps whatever it showed before.
            if (!TextUtils.isEmpty(newFeedPic))
            {
                Graffito.with(context).from(DownloadUrlBuilder.buildThumbnailUrl(newFeedPic,
                        UIHelper.ThumbnailSpec.SMALL)).apply(ImageLoadPresets.SMALL_SPEC_FOCUS)
                        .into(newFeedImg);
            }
            // A positive count shows the number, e.g. 5 shows "5"; zero or a negative count shows
            // empty text while the new-feed layout stays visible.
            if (count > 0)
            {
                countTv.setText(String.valueOf(count));
            }
            else
            {
                countTv.setText("");
            }


        }
        else
        {
            layout.setVisibility(View.GONE);
        }

    }


    public int getNewFeedCount()
    {
        return newFeedCount;
    }

    @Override
    protected SelectableHeaderViewHolder createHeaderViewHolder(View headerView, ViewGroup parent, int viewType)
    {
        // sortByTime picks the plain HeaderViewHolder; otherwise the cover holder is used.
        return options.sortByTime ? new HeaderViewHolder(headerView) : new AlbumCoverViewHolder(
                headerView);
    }


    @Override
    protected View createItemView(ViewGroup parent, int viewType)
    {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches item views itself.
        return inflater.inflate(R.layout.listitem_share_album, parent, false);
    }


    @Override
    public void bindItemViewHolder(SelectableItemViewHolder holder, int position, int selectedMode, int displayMode)
    {
        AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        AlbumDir item = getItem(position);
        String title = item.name;
        // owner must be non-null, since its nickName is read unconditionally.
        String content = item.owner.nickName;


        Graffito.with(context).from(item).apply(ImageLoadPresets.SMALL_SPEC_FOCUS)
                .into(albumViewHolder.cover); // 获取封面

        albumViewHolder.title.setText(title);
        albumViewHolder.content.setText("共享来源 : " + content);
        // The bound AlbumDir is stored as the row's tag, so code holding only the view can get its
        // album.
        albumViewHolder.itemView.setTag(item);
        if (TextUtils.isEmpty(item.description))
        {
            albumViewHolder.desc.setVisibility(View.GONE);
        }
        else
        {
            albumViewHolder.desc.setVisibility(View.VISIBLE);
            albumViewHolder.desc.setText(item.description);
        }

        // A new listener on each bind captures the current item, so a recycled row reports the
        // album it now shows.
        albumViewHolder.itemView.setOnLongClickListener(new AlbumDirLongClickListener(this, item));

        /*
          根据不同设置,显示不同的arrow.
         */
        if (options.allowSelect)
        {
            albumViewHolder.arrowIcon.setVisibility(View.GONE);
            // Compares with equals(), so a list rebuilt with new AlbumDir objects keeps the visible
            // selection.
            boolean isSelected = item.equals(selectedDir);
            // With no selection made, selectedDir is null and every row hides the picker.
            if (isSelected)
            {
                albumViewHolder.pickerIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                albumViewHolder.pickerIcon.setVisibility(View.GONE);
            }
        }
        else
        {
            albumViewHolder.arrowIcon.setVisibility(View.VISIBLE);
            albumViewHolder.pickerIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the AlbumDir rather than the position, so the marker follows the album when
     * re-sorting moves it. notifyDataSetChanged rebinds all rows, which clears the old marker and
     * shows the new one.
     */
    public void selectItem(int position)
    {
        selectedDir = getItem(position);
        notifyDataSetChanged();


    }

    public AlbumDir getSelectedDir()
    {
        // null until selectItem has been called.
        return selectedDir;
    }

    public void setListener(OnAlbumDirSelectedListener listener)
    {
        this.listener = listener;
    }
}
