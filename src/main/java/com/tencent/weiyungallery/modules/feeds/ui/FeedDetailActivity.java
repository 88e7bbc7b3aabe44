/*
 * Shows one feed entry. start puts the feed id into the intent. onCreate binds the views and has a
 * FeedsPresenter load that feed, and the result returns on the activity handler to
 * onHandleMessage, which fills the views through bindFeed. A -100 error shows a toast and closes
 * the screen, while add or delete comment successes fetch the same feed again. onDialogResult runs
 * a confirmed comment delete and dismisses the dialog. The presenter exists only when the intent
 * carried a non-empty id.
 */
package com.tencent.weiyungallery.modules.feeds.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.modules.feeds.bean.FeedData;
import com.tencent.weiyungallery.modules.feeds.presenter.FeedsPresenter;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.dialog.ConfirmDialog;
import com.tencent.weiyungallery.ui.dialog.DialogActionListener;
import com.tencent.weiyungallery.ui.bean.PhotoItem;
import com.tencent.weiyungallery.ui.view.CommentInputView;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.ui.widget.photowall.FeedPhotoWall;
import com.tencent.weiyungallery.utils.DateUtils;

import corona.graffito.Graffito;
import corona.graffito.visual.ImageViewEx;

import java.util.ArrayList;

/**
 * 微云相册动态中单独的每条详情
 */
public class FeedDetailActivity
        extends BaseFragmentActivity
        implements DialogActionListener {

    /**
     * Read from the "feedid" intent extra in loadFeedFromIntent; the activity finishes when it is null
     * or empty.
     */
    private String feedId;

    /**
     * Created in loadFeedFromIntent with this activity's handler; its results come back through
     * onHandleMessage.
     */
    private FeedsPresenter feedPresenter;
    private FeedDetailViews views;
    private View contentView;
    private CommentInputView commentInputView;

    private final String commentIdKey = "commentId";
    private final String itemKey = "item";

    /**
     * Button ids compared in onDialogResult: 1 starts the delete, 2 only dismisses the dialog.
     */
    private final int deleteAction = 1;
    private final int cancelAction = 2;
    private ConfirmDialog confirmDialog;

    public FeedDetailActivity() {
    }

    /**
     * Call Activity
     *
     * @param activity Caller
     * @param feedid   微云相册动态中单独的查询id
     */
    public static void start(Activity activity, String feedid) {
        // The feed id travels as the "feedid" extra, the key loadFeedFromIntent reads back.
        Intent intent = new Intent();
        intent.setClass(activity, FeedDetailActivity.class);
        intent.putExtra("feedid", feedid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_detail);
        bindViews();
        setupTitle();
        // This reads the feed id and starts loading it, so it runs after the
        // views are bound.
        loadFeedFromIntent();
    }

    /**
     * load the feed given by the intent, or close when there is none
     */
    private void loadFeedFromIntent() {
        feedId = getIntent().getStringExtra("feedid");
        if (TextUtils.isEmpty(feedId)) {
            finish();
        } else {
            // The loading indicator shown below stays up until onHandleMessage gets the
            // single-feed result or an error.
            feedPresenter = new FeedsPresenter(getHandler());
            feedPresenter.loadFeed(feedId);
            showLoading(getString(R.string.wygallery_please_wait));
        }

    }

    private void setupTitle() {
        setTitleText(getString(R.string.wygallery_text_activity));
    }

    private void bindViews() {
        views = new FeedDetailViews(findViewById(android.R.id.content));
        commentInputView = (CommentInputView) findViewById(R.id.comment_input_view);
        contentView = findViewById(R.id.content_view);
    }

    /**
     * handle message
     *
     * @param msg 系统消息
     */
    @Override
    protected void onHandleMessage(Message msg) {
        // The message constants are read through the presenter instance. -100 marks a failure and
        // may carry a String reason.
        if (msg.what == feedPresenter.FEED_MSG_SINGLE_FEED) {
            dismissLoading();
            contentView.setVisibility(View.VISIBLE);
            FeedData item = (FeedData) msg.obj;
            bindFeed(item);
        } else if (msg.what == -100) {
            // Fallback text used when msg.obj is not a String, for example when it is null.
            String error = "操作出错,请重试";
            if (msg.obj instanceof String) {
                error = (String) msg.obj;
            }
            dismissLoading();
            CustomToast.showToast(this, "错误原因:" + error);
            finish();
        } else if (msg.what == feedPresenter.FEED_ADD_COMMENT_SUCCESS) {
            // After a comment is added, the whole feed is fetched again rather than patched, so
            // the next single-feed message redraws it.
            feedPresenter.loadFeed(feedId);
        } else if (msg.what == feedPresenter.FEED_DELETE_COMMENT_SUCCESS) {
            dismissLoading();
            CustomToast.showToast(this, "删除评论成功");
            feedPresenter.loadFeed(feedId);
        }
    }

    /**
     * bind view
     *
     * @param item feed info bean
     */
    public void bindFeed(FeedData item) {
        FeedDetailViews views = this.views;

        // 作者头像
        ImageViewEx avatarView = views.avatar;
        String authorCover = item.authorAvatar;
        // The avatar loads only when a URL is present; a null leaves the view as it was.
        if (authorCover != null) {
            Graffito.with(this).from(authorCover).apply(ImageLoadPresets.FACE_LARGE_OUTLINE).into(avatarView);
        }

        // 相册作者
        TextView authorNameTv = views.titleAuthor;
        // Concatenating with "" turns a null name into the text null instead of passing null to
        // setText.
        authorNameTv.setText(item.authorName + "");

        // 相册名
        TextView albumNameTv = views.albumName;
        albumNameTv.setText(item.albumName);
        // Tapping the album name opens the shared album for this feed.
        albumNameTv.setOnClickListener(new FeedShareClickListener(this, item));

        // 图片列表，最多 9 张
        ArrayList<PhotoItem> imgs = new ArrayList<>();
        // Keeps at most the first 9 photos: with 12 photos the loop adds indexes 0 to 8 and breaks
        // on the tenth. The same capped list goes to the wall and the click listener, so click
        // positions match what is shown.
        for (PhotoItem i : item.photos) {
            if (imgs.size() >= 9) {
                break;
            }
            imgs.add(i);
        }
        FeedPhotoWall photos = views.photos;
        photos.setData(imgs);
        photos.setPhotoClickListener(new FeedPhotoClickListener(this, imgs));

        // 时间
        long time = item.time;
        views.time.setText(DateUtils.formatDayTime(time));
    }

    @Override
    public boolean onDialogResult(int i, Bundle bundle) {
        // Reads the feedid, commentId and item keys from the bundle. The loading shown here is
        // dismissed when the delete-success message arrives.
        if (i == deleteAction) {
            showLoading("删除中");
            String feedid = bundle.getString("feedid");
            String commentId = bundle.getString("commentId");
            PhotoItem item = bundle.getParcelable("item");
            feedPresenter.deleteComment(feedid, item, commentId);
            if (confirmDialog != null) {
                confirmDialog.dismissAllowingStateLoss();
            }
        } else if (i == cancelAction) {
            if (confirmDialog != null) {
                confirmDialog.dismissAllowingStateLoss();
            }
        }
        // Returns false for every button id.
        return false;
    }
}
