/*
 * Hosts the feed list. onCreate sets the title and a messages button, places a FeedsFragment in
 * the container, and registers with EventCenter for red point events until onDestroy unregisters.
 * Type 2 red point events set or clear the count in the title bar. A result for request 1004 with
 * result code 333 makes the fragment reload either all feeds or each changed feed id.
 */
package com.tencent.weiyungallery.modules.feeds.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.favorite.RedPointMessage;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.utils.ActivityUtils;

import java.util.ArrayList;

import vapor.event.EventCenter;
import vapor.event.Subscribe;

/**
 * 微云相册动态列表界面
 */
public class FeedsActivity
        extends BaseFragmentActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, FeedsActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Either the fragment found in the container after recreation or a new one; onActivityResult
     * calls into it.
     */
    private FeedsFragment feedsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        setupActionBar();
        initEmpty();
        attachFeedsFragment();

        EventCenter eventCenter = EventCenter.getInstance();
        eventCenter.registerDefault(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter eventCenter = EventCenter.getInstance();
        eventCenter.unregister(this);
    }

    @Subscribe
    public void handleRedPointEvent(RedPointMessage msg) {
        // Events are ignored once the activity is no longer alive.
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        // Only type 2 events touch the count; a clear request clears the number and any other
        // one shows msg.count.
        if (msg.type == 2) {
            if (msg.clear) {
                setRedPointCount(0);

            } else {
                setRedPointCount(msg.count);
            }
        }
    }

    /**
     * add the feeds fragment
     */
    private void attachFeedsFragment() {
        // After recreation the fragment manager restores the fragment itself, so reusing it avoids
        // stacking a second FeedsFragment in the container.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedsFragment) {
            feedsFragment = (FeedsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }
        feedsFragment = FeedsFragment.newInstance();
        // commitAllowingStateLoss lets the add proceed even if the activity state has already been
        // saved.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, feedsFragment)
                .commitAllowingStateLoss();
    }

    private void setupActionBar() {
        setTitleText(getString(R.string.wygallery_text_activity));
        // The right-hand title text opens MessageActivity.
        showRightText(R.string.wygallery_text_msg, new OpenMessagesListener(this));
    }

    private void initEmpty() {
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1004 with result code 333 is treated as a comment change.
        if (requestCode == 1004 && resultCode == 333) {
            // comment change
            if (data == null) {
                // With no result data, every feed is reloaded.
                feedsFragment.reloadFeeds();
                return;
            } else {
                // Each id in the comment_change_file list triggers a single feed load in the
                // fragment.
                ArrayList<String> ids = data.getStringArrayListExtra("comment_change_file");
                FeedsFragment fragment = feedsFragment;
                if (fragment != null) {
                    for (String key : ids) {
                        fragment.onCommentFileChanged(key);
                    }
                }
            }
        }
        // The base class still receives every result, including the handled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
