/*
 * Shows the feed list with a comment box beneath it. onCreateView builds a FeedsPresenter on the
 * fragment handler, starts the first load, and wires the recycler view, swipe layout and
 * FeedAdapter. Presenter results return through onHandleMessage, which replaces or appends adapter
 * data. A tap on the user's own comment opens a delete dialog whose result runs the delete. A tap
 * on someone else's comment, or the comment button, puts a send listener on the input. Swipe
 * refresh reloads after one second, and pulling up calls loadFeeds(true).
 */
package com.tencent.weiyungallery.modules.feeds.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.favorite.RedPointHelper;
import com.tencent.weiyungallery.modules.feeds.adapter.FeedActionListener;
import com.tencent.weiyungallery.modules.feeds.adapter.FeedAdapter;
import com.tencent.weiyungallery.modules.feeds.bean.Comment;
import com.tencent.weiyungallery.modules.feeds.bean.FeedData;
import com.tencent.weiyungallery.modules.feeds.presenter.FeedsPresenter;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.bean.User;
import com.tencent.weiyungallery.ui.dialog.ConfirmDialog;
import com.tencent.weiyungallery.ui.dialog.DialogActionListener;
import com.tencent.weiyungallery.ui.dialog.DialogBuilder;
import com.tencent.weiyungallery.ui.fragment.BaseFragment;
import com.tencent.weiyungallery.ui.view.CommentInputView;
import com.tencent.weiyungallery.ui.view.OnLoadMoreListener;
import com.tencent.weiyungallery.ui.view.SwipeRefreshBothLayout;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshBase;
import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshListener;
import com.tencent.weiyungallery.utils.Logger;

import java.util.List;

public class FeedsFragment
        extends BaseFragment
        implements View.OnClickListener, FeedActionListener, DialogActionListener, OnLoadMoreListener, PullToRefreshListener {
    /**
     * Package-visible so the editor listeners and RefreshDelayTask can call it; it is null until
     * onCreateView runs.
     */
    FeedsPresenter presenter;

    /**
     * Shared by all feeds. Each comment tap replaces its editor action listener, so the last tap
     * decides what send does.
     */
    CommentInputView commentInput;

    /**
     * The last delete dialog shown; onDialogResult dismisses it.
     */
    private ConfirmDialog deleteDialog;
    private final int cancelAction = 2;

    private FeedAdapter adapter;
    private RedPointHelper loadingHelper;

    private SwipeRefreshBothLayout refreshLayout;

    /**
     * Argument keys for the delete dialog; onDialogResult reads the same strings as literals.
     */
    private final String feedIdKey = "feedid";
    private final String commentIdKey = "commentId";
    private final String itemKey = "item";

    private PullToRefreshRecyclerView recyclerView;


    /**
     * Positive button id of the delete dialog; onDialogResult starts the delete on it.
     */
    private final int deleteAction = 1;

    public static FeedsFragment newInstance() {
        return new FeedsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingHelper = new RedPointHelper();
        // Checks messages and clears the feed red point each time the fragment's activity is created.
        loadingHelper.checkMessages(false);
        loadingHelper.clearFeedRedPoint();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root.
        View view = inflater.inflate(R.layout.fragment_feeds, null);
        // The presenter must exist before initViews, because FeedAdapter receives it.
        initPresenter();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        recyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshBothLayout) view.findViewById(R.id.swipeLayout);
        refreshLayout.setColorScheme(R.color.blue, R.color.purple, R.color.green, R.color.orange);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRecyclerView(recyclerView);

        adapter = new FeedAdapter(getActivity(), presenter);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new FeedSpacingDecoration(this));
        recyclerView.setOnRefreshListener(this);

        commentInput = (CommentInputView) view.findViewById(R.id.comment_input_view);
    }

    private void initPresenter() {
        presenter = new FeedsPresenter(getHandler());
        // RefreshDelayTask also calls loadFeeds(false); pull-up and reloadFeeds pass true.
        presenter.loadFeeds(false);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // FEED_MSG_FIRST replaces the adapter list with getFeeds(), while FEED_MSG_RECENT appends
        // getRecentFeeds(); both end the refresh indicators.
        if (msg.what == presenter.FEED_MSG_FIRST) {
            stopRefreshing();
            List<FeedData> feeds = presenter.getFeeds();
            adapter.setData(feeds);
        } else if (msg.what == presenter.FEED_MSG_RECENT) {
            stopRefreshing();
            List<FeedData> feeds = presenter.getRecentFeeds();
            adapter.addAll(feeds);
        } else if (msg.what == -100) {
            // For -100, the error object's toString text is shown in a toast.
            String error = "错误信息 : " + msg.obj.toString();
            CustomToast.showToast(getActivity(), error);
            stopRefreshing();
        } else if (msg.what == presenter.FEED_ADD_COMMENT_SUCCESS) {
            adapter.setData(presenter.getFeeds());
        } else if (msg.what == presenter.FEED_DELETE_COMMENT_SUCCESS) {
            hideLoading();
            CustomToast.showToast(getActivity(), "删除评论成功");
            adapter.setData(presenter.getFeeds());
        } else if (msg.what == -101) {
            hideLoading();
            stopRefreshing();
        } else if(msg.what == presenter.FEED_MSG_SINGLE_FEED) {
            adapter.setData(presenter.getFeeds());
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        presenter.loadFeeds(true);
    }

    /**
     * Ends both the swipe spinner and the pull-up footer, since either may have started the load.
     */
    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        recyclerView.onRefreshComplete();
    }

    /**
     * cell reload callback
     */
    public void reloadFeeds() {
        // Does nothing if called before onCreateView has built the presenter.
        if (presenter != null) {
            presenter.loadFeeds(true);
        }
    }

    /**
     * 评论有变化
     *
     * @param id 评论id
     */
    public void onCommentFileChanged(String id) {
        // Uses the same null check as reloadFeeds, and loads only the feed with the given id.
        if (presenter != null) {
            presenter.loadFeed(id);
        }
    }

    @Override
    public void onCommentButtonClick(View view, PhotoItem photoItem, String feedid) {
        // Starts a new comment rather than a reply; the feed id and photo are captured for the
        // send action.
        commentInput.showInput();
        commentInput.getEdittext().setOnEditorActionListener(new ReplyEditorActionListener(this, feedid, photoItem));
    }


    @Override
    public void onCommentClick(View view, PhotoItem photoItem, Comment comment, User replyer, String feedid) {
        String currentUid = AccountManager.getInstance().getLoginManager().getUid();

        // A tap with no replyer only logs.
        if (replyer == null) {
            Logger.logInfo(logTag, "replyer is null , check later");
        } else if (TextUtils.equals(currentUid, replyer.uid)) {
            // own comment: offer to delete it
            showDeleteDialog(feedid, comment.commentId, photoItem);
        } else {
            // The hint names the user being replied to.
            commentInput.showInput();
            commentInput.getEdittext().setHint("回复 " + replyer.nickName + " : ");
            commentInput.getEdittext().setOnEditorActionListener(new CommentEditorActionListener(this, feedid, photoItem, comment));
        }
    }

    private void showDeleteDialog(String feedid, String commentId, PhotoItem photoItem) {
        DialogBuilder builder = new DialogBuilder();
        // Positive id 1 deletes and negative id 2 cancels, matching onDialogResult.
        deleteDialog = builder
                .setMessage("将删除该条评论")
                .setNegaBtnId(cancelAction)
                .setPosBtnId(deleteAction)
                .build();

        // Stores the feed id, comment id and photo in the dialog's arguments under the same keys
        // onDialogResult reads.
        Bundle arguments = deleteDialog.getArguments();
        arguments.putString(feedIdKey, feedid);
        arguments.putString(commentIdKey, commentId);
        arguments.putParcelable(itemKey, photoItem);
        deleteDialog.setArguments(arguments);

        deleteDialog.show(getChildFragmentManager(), "deleteComment");
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onDialogResult(int i, Bundle bundle) {
        if (i == deleteAction) {
            // The loading shown here stays until a delete-success or -101 message calls
            // hideLoading.
            showLoading("删除中");
            String feedid = bundle.getString("feedid");
            String commentId = bundle.getString("commentId");
            PhotoItem item = bundle.getParcelable("item");
            presenter.deleteComment(feedid, item, commentId);
            deleteDialog.dismissAllowingStateLoss();
        } else if (i == cancelAction) {
            if (deleteDialog != null) {
                deleteDialog.dismissAllowingStateLoss();
            }
        }
        // Returns false for every button id.
        return false;
    }

    @Override
    public void onRefresh() {
        // Waits one second, then RefreshDelayTask reloads the feeds; the spinner stops when the
        // resulting message arrives.
        getHandler().postDelayed(new RefreshDelayTask(this), 1000);
    }
}
