/*
 * A bare screen with no title bar whose only content is the MvWebFragment for AlbumCache's current
 * album; hiding that page finishes the screen.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.modules.sharealbum.presenter.AlbumCache;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;

/**
 * Hosts the MV template editor page for the album open in AlbumCache.
 */
public class ShareAlbumFeedActivity extends BaseFragmentActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ShareAlbumFeedActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.fragment_container);
        // After a recreation the fragment manager restores the page itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            setShareFragmentVisible(true);
        }
    }

    /**
     * The editor page is all this screen shows, so closing it closes the screen.
     */
    public void setShareFragmentVisible(boolean visible) {
        if (visible) {
            // commitAllowingStateLoss lets the add run even after state was saved, at the cost of
            // the add being lost if the activity is then recreated.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, MvWebFragment.newInstance(AlbumCache.getInstance().getAlbumDir().albumKey))
                    .commitAllowingStateLoss();
        } else {
            finish();
        }
    }
}
