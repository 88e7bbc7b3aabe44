/*
 * Lists album message users with swipe refresh and pull-up paging. onCreate binds the list and
 * adapter, builds a FeedsPresenter on the activity handler, loads the first page and clears the
 * message red point. onHandleMessage replaces the list for the first page and appends later pages.
 * It ends the refresh indicators on results, errors and -101. When a first page has fewer than 10
 * entries, it requests the next page right away.
 */
package com.tencent.weiyungallery.modules.feeds.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.favorite.RedPointHelper;
import com.tencent.weiyungallery.modules.feeds.adapter.MessageAdapter;
import com.tencent.weiyungallery.modules.feeds.presenter.FeedsPresenter;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.view.OnLoadMoreListener;
import com.tencent.weiyungallery.ui.view.SwipeRefreshBothLayout;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshBase;
import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.tencent.weiyungallery.ui.widget.pulltorefresh.PullToRefreshListener;

import java.util.List;

/**
 * 相册消息列表界面
 */
public class MessageActivity
        extends BaseFragmentActivity
        implements OnLoadMoreListener, PullToRefreshListener {


    /**
     * Call Activity
     *
     * @param activity Caller
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, MessageActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Used here only to clear the message red point.
     */
    private RedPointHelper loadingHelper;

    /**
     * Created in loadMessages; the refresh and paging callbacks call it.
     */
    private FeedsPresenter presenter;
    private MessageAdapter adapter;
    private SwipeRefreshBothLayout refreshLayout;
    private PullToRefreshRecyclerView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setupTitle();
        // This binds the list views, and it must run before loadMessages so the
        // adapter exists when results arrive.
        initListView();
        loadMessages();

        loadingHelper = new RedPointHelper();

        loadingHelper.clearMessageRedPoint();
    }

    /**
     * init view
     */
    private void initListView() {
        refreshLayout = (SwipeRefreshBothLayout) findViewById(R.id.swipeLayout);
        listView = (PullToRefreshRecyclerView) findViewById(R.id.recyclerview_msg);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRecyclerView(listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setOnRefreshListener(this);

        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
    }

    private void loadMessages() {
        presenter = new FeedsPresenter(getHandler());
        presenter.loadFirstPage();
    }

    private void setupTitle() {
        setTitleText(getString(R.string.wygallery_text_msg));
    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == presenter.MESSAGE_MSG_FIRST) {
            // The first page is taken from the presenter's user list, not from msg.obj.
            adapter.setData(presenter.getUsers());
            stopRefreshing();

            // fewer than a page, fetch more right away
            if (adapter.getData().size() < 10) {
                presenter.loadMore();
            }

        } else if (msg.what == presenter.MESSAGE_MSG_MORE) {
            // Later pages arrive as a List in msg.obj and are appended.
            List users = (List) msg.obj;
            adapter.addAll(users);

            stopRefreshing();
        } else if (msg.what == -100) {
            // For -100, msg.obj is read as the String reason shown in the toast.
            String error = (String) msg.obj;
            listView.onRefreshComplete();
            CustomToast.showToast(this, "错误原因 : " + error);
            stopRefreshing();
        } else if (msg.what == -101) {
            stopRefreshing();
            dismissLoading();
        }
        // The base class also sees every message after the list handling.
        super.onHandleMessage(msg);
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        listView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        presenter.loadMore();
    }

    @Override
    public void onRefresh() {
        // Swipe refresh reloads the first page, whose message replaces the list.
        presenter.loadFirstPage();
    }
}
