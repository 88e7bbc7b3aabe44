package com.tencent.weiyungallery.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.favorite.RedPointMessage;
import com.tencent.weiyungallery.modules.localalbum.ui.MainAlbumFragment;
import com.tencent.weiyungallery.modules.localalbum.ui.SelectModeListener;
import com.tencent.weiyungallery.modules.setting.ui.TuCaoActivity;
import com.tencent.weiyungallery.utils.PrefsUtils;

import vapor.event.EventCenter;
import vapor.event.EventMode;
import vapor.event.Subscribe;

/**
 * The home screen: the local photos, event albums, folder albums and shared albums as bottom tabs,
 * and a title bar with settings, feedback, album creation and the unread-message badge.
 */
public class MainFrameActivity extends BaseFragmentActivity implements SelectModeListener, View.OnClickListener {

    /**
     * Tab fragments by class name: a tab whose class is not in the build stays hidden.
     */
    private static final String[] TAB_FRAGMENTS = {
            "com.tencent.weiyungallery.modules.localalbum.ui.MainAlbumFragment",
            "com.tencent.weiyungallery.modules.localalbum.ui.EventAlbumFragment",
            "com.tencent.weiyungallery.modules.classify.ui.ClassifyAlbumsFragment",
            "com.tencent.weiyungallery.modules.sharealbum.ui.ShareAlbumListFragment"};
    private static final int[] TAB_VIEWS = {R.id.tab_photo, R.id.tab_event, R.id.tab_classify, R.id.tab_share};
    private static final int[] TAB_TITLES = {R.string.wygallery_bottombar_photo, R.string.wygallery_bottombar_event,
            R.string.wygallery_bottombar_classify, R.string.wygallery_bottombar_share};
    private static final int TAB_PHOTO = 0;
    private static final int TAB_SHARE = 3;

    private View tabBar;
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_frame);
        tabBar = findViewById(R.id.main_tab_bar);
        tabBar.setOnClickListener(new NoOpClickListener(this));
        setTitleRes(R.string.app_name);
        titleText.setOnClickListener(this);
        showSettingButton(new SettingClickListener(this));
        int firstTab = -1;
        for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
            View tab = findViewById(TAB_VIEWS[i]);
            if (isInBuild(TAB_FRAGMENTS[i])) {
                tab.setOnClickListener(this);
                if (firstTab < 0) {
                    firstTab = i;
                }
            } else {
                tab.setVisibility(View.GONE);
            }
        }
        int savedTab = PrefsUtils.getMainTabId(firstTab);
        selectTab(savedTab >= 0 && savedTab < TAB_VIEWS.length && findViewById(TAB_VIEWS[savedTab]).getVisibility() == View.VISIBLE
                ? savedTab : firstTab);
        EventCenter.getInstance().registerDefault(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().unregister(this);
    }

    private static boolean isInBuild(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleText && currentTab == TAB_PHOTO) {
            ((MainAlbumFragment) getSupportFragmentManager().findFragmentByTag(tabTag(TAB_PHOTO))).showMonth();
            return;
        }
        for (int i = 0; i < TAB_VIEWS.length; i++) {
            if (TAB_VIEWS[i] == v.getId()) {
                selectTab(i);
                return;
            }
        }
    }

    /**
     * Shows the tab's fragment, created on first use and kept (hidden) while other tabs show.
     */
    void selectTab(int index) {
        if (index < 0 || index == currentTab) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (currentTab >= 0) {
            Fragment shown = manager.findFragmentByTag(tabTag(currentTab));
            if (shown != null) {
                transaction.hide(shown);
            }
            findViewById(TAB_VIEWS[currentTab]).setSelected(false);
        }
        Fragment fragment = manager.findFragmentByTag(tabTag(index));
        if (fragment == null) {
            transaction.add(R.id.main_container, Fragment.instantiate(this, TAB_FRAGMENTS[index]), tabTag(index));
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        findViewById(TAB_VIEWS[index]).setSelected(true);
        currentTab = index;
        if (index == TAB_PHOTO) {
            showPhotoTitleBar();
        } else {
            setTitleRes(TAB_TITLES[index]);
            if (index == TAB_SHARE) {
                showRightText(R.string.main_create_album, new CreateShareAlbumClickListener(this));
            } else {
                hideRightButtons();
            }
        }
    }

    private static String tabTag(int index) {
        return "main_tab_" + index;
    }

    /**
     * The photo tab's title bar: its title, and feedback on the right.
     */
    public void showPhotoTitleBar() {
        setTitleRes(TAB_TITLES[TAB_PHOTO]);
        showMoreButton(R.drawable.ic_title_feedback, new MainFrameClickListener(this));
    }

    /**
     * Opens the feedback page with the user's name and picture, as the settings screen does.
     */
    public void openFeedback() {
        Intent intent = new Intent(this, TuCaoActivity.class);
        UserInfo info = AccountManager.getInstance().getLoginManager().getUserInfo();
        if (info != null) {
            intent.putExtra("intent_key_nickname", info.nickName);
            intent.putExtra("intent_key_avatar", info.avatarUrl);
        }
        startActivity(intent);
    }

    /**
     * Selecting photos hides the tab bar until the selection ends.
     */
    @Override
    public void onSelectModeChanged(boolean selectMode) {
        tabBar.setVisibility(selectMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Type 2 carries the unread-message count; a clear flag clears the badge.
     */
    @Subscribe(mode = EventMode.MAIN)
    private void handleRedPointEvent(RedPointMessage msg) {
        if (msg.type == 2) {
            setRedPointCount(msg.clear ? 0 : msg.count);
        }
    }
}
