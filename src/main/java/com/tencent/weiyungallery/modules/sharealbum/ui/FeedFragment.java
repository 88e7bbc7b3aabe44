/*
 * Shows the shared album's feed with likes and comments, backed by a ShareAlbumFeedPresenter.
 * initData copies the album cache's current items and builds the presenter with the fragment's
 * handler and the cached album key. The presenter posts message codes to onHandleMessage, which
 * redraws the list from the presenter's items. Feeds reload on every onResume and on each
 * SignalEvent. A single comment input is shared, and each tap installs a new editor listener on
 * it, so the most recently tapped photo or comment receives the next send.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.SignalEvent;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumCache;
import com.tencent.weiyungallery.modules.sharealbum.model.ShareAlbumFeedPresenter;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.bean.User;
import com.tencent.weiyungallery.ui.dialog.ConfirmDialog;
import com.tencent.weiyungallery.ui.dialog.DialogActionListener;
import com.tencent.weiyungallery.ui.dialog.DialogBuilder;
import com.tencent.weiyungallery.ui.view.CommentInputView;
import com.tencent.weiyungallery.utils.ActivityUtils;
import com.tencent.weiyungallery.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vapor.event.EventCenter;
import vapor.event.Subscribe;

public class FeedFragment extends BaseFragment implements FeedActionListener, DialogActionListener {
    private RecyclerView recyclerView;
    private ShareAlbumFeedAdapter feedAdapter;
    ShareAlbumFeedPresenter feedModel;

    private View emptyView;
    /**
     * A snapshot of the cache's items taken in initData, so later changes to the cache list do not
     * reach the presenter.
     */
    private List<PhotoItem> photoItems;
    /**
     * Package-private because the editor listeners read and clear it directly.
     */
    CommentInputView commentInput;
    private ConfirmDialog replyDialog;
    /**
     * Button ids given to the delete dialog and matched in onDialogResult.
     */
    private final int actionDelete = 1;
    private final int actionCancel = 2;
    /**
     * Bundle keys for the photo and comment carried through the delete dialog.
     */
    private final String keyItem = "item";
    private final String keyComment = "comment";

    public static FeedFragment newInstance() {
        return new FeedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_share_album_feed, null);
        // Must run before initViews, because refreshList there reads feedModel.
        initData();
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventCenter.getInstance().registerDefault(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onActivityCreated.
        EventCenter.getInstance().unregister(this);
    }

    @Subscribe
    public void handleRefresh(SignalEvent event) {
        if ((event != null) && ActivityUtils.isActivityAlive(this)) {
            if (feedModel != null) {
                // Any SignalEvent triggers a reload while the activity is alive; its content is
                // not read.
                feedModel.loadFeeds();
            }
        }
    }

    private void initData() {
        photoItems = new ArrayList<>();
        // Assumes the cache has a current entry and an album dir; both are dereferenced without
        // checks.
        CopyOnWriteArrayList<PhotoItem> vList = AlbumCache.getInstance().getCurrentEntry().items;
        photoItems.addAll(vList);
        feedModel = new ShareAlbumFeedPresenter(getHandler(),
                        AlbumCache.getInstance().getAlbumDir().albumKey, photoItems);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        feedAdapter = new ShareAlbumFeedAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(feedAdapter);
        recyclerView.addItemDecoration(new TopSpaceItemDecoration(this));
        View headerView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.header_sharealbum_feed, recyclerView, false);

        feedAdapter.setHeaderView(headerView);
        commentInput = (CommentInputView) view.findViewById(R.id.comment_input_view);
        feedAdapter.setActionListener(this);
        emptyView = view.findViewById(R.id.empty_view);

        // Shows the cached items at once, before the presenter has loaded anything.
        refreshList();
    }

    public void setEmptyVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (isAdded() && ActivityUtils.isActivityAlive(this)) {
            // Every message hides the loading indicator, including the one shown for comment
            // deletion. Only codes 114, 115 and 116 redraw the list; 112 and any other code do
            // nothing more.
            hideLoading();
            // message codes posted by ShareAlbumFeedPresenter
            if (msg.what == 115) {
                refreshList();
            } else if (msg.what == 114) {
                refreshList();
            } else if (msg.what != 112) {
                if (msg.what == 116) {
                    refreshList();
                }
            }
        }
    }

    /**
     * Shows the empty view when the presenter's list is null or empty, and passes the presenter's
     * two counts to the adapter's filters.
     */
    private void refreshList() {
        if (feedModel != null) {
            List<PhotoItem> feedItems = feedModel.getPhotoItems();
            feedAdapter.setItems(feedItems);
            if ((feedItems == null) || feedItems.isEmpty()) {
                setEmptyVisible(true);
            } else {
                setEmptyVisible(false);
            }

            feedAdapter.setFilterCounts(feedModel.getShuoShuoCount(), feedModel.getMvCount());
        }
    }

    @Override
    public void onLikeClick(PhotoItem item, View view) {

        feedModel.likePhoto(item);
    }

    @Override
    public void onCommentButtonClick(PhotoItem item, View view) {
        Log.i(logTag, "item comment click : " + item.fileName);

        // Replaces any earlier listener, so the send goes to this photo.
        commentInput.showInput();
        commentInput.getEdittext().setOnEditorActionListener(
                        new NewCommentEditorListener(this, item));
    }

    @Override
    public void onCommentClick(View view, PhotoItem item, Comment comment) {
        // Compares the login uid with the comment author's uid; TextUtils.equals also handles a
        // null on either side. A match offers deletion, anything else opens a reply. A comment
        // without an author is only logged.
        String uin = AccountManager.getInstance().getLoginManager().getUid();
        User replyer = comment.author;
        if (replyer == null) {
            Logger.logInfo(logTag, "replyer is null , check later");
        } else {
            if (TextUtils.equals(uin, replyer.uid)) {
                showDeleteCommentDialog(item, comment);
            } else {// reply Comment
                commentInput.showInput();
                commentInput.getEdittext().setHint("回复 " + replyer.nickName + " : ");
                commentInput.getEdittext().setOnEditorActionListener(
                                new ReplyCommentEditorListener(this, item, comment));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (feedModel != null) {
            feedModel.loadFeeds();
        }
    }

    /**
     * The photo and comment travel in the dialog's arguments, so they come back in onDialogResult.
     */
    private void showDeleteCommentDialog(PhotoItem item, Comment comment) {
        replyDialog = new DialogBuilder().setMessage("将删除该条评论").setNegaBtnId(actionCancel)
                .setPosBtnId(actionDelete).build();
        Bundle args = replyDialog.getArguments();
        args.putParcelable(keyItem, item);
        args.putParcelable(keyComment, comment);
        replyDialog.setArguments(args);
        replyDialog.show(getChildFragmentManager(), "deleteComment");
    }

    @Override
    public boolean onDialogResult(int source, Bundle args) {
        if (source == actionDelete) {
            // The indicator is hidden by whichever presenter message arrives next.
            showLoading("删除中");

            PhotoItem photoItem = args.getParcelable(keyItem);
            Comment comment = args.getParcelable(keyComment);
            feedModel.deleteComment(photoItem, comment);
            replyDialog.dismissAllowingStateLoss();
        } else if (source == actionCancel) {
            if (replyDialog != null) {
                replyDialog.dismissAllowingStateLoss();
            }
        }
        // Returns false for both buttons.
        return false;
    }
}
