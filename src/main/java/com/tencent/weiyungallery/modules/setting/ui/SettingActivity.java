/*
 * Settings screen showing the logged-in user's avatar, nickname and login type, with rows for
 * feedback, cache clearing, log export, developer options and logout. Slow work runs elsewhere.
 * CacheSizeTask and ClearCacheTask update cacheItem from AsyncTasks. LogExportTask runs on a plain
 * thread and reports back through LogExportResultTask. Both confirmation dialogs share one dialog
 * field and report through onDialogResult with action ids 1 to 3.
 */
package com.tencent.weiyungallery.modules.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.cmd.CommandManager;
import com.tencent.weiyun.cmd.WnsClientProxy;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.favorite.RedPointHelper;
import com.tencent.weiyungallery.imageloader.ImageLoadPresets;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.dialog.ConfirmDialog;
import com.tencent.weiyungallery.ui.dialog.DialogActionListener;
import com.tencent.weiyungallery.ui.dialog.DialogBuilder;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.ui.widget.SettingItem;
import com.tencent.weiyungallery.utils.ChannelUtils;

import corona.graffito.Graffito;
import corona.graffito.load.LoadBuilder;
import corona.graffito.visual.ImageViewEx;

/**
 * 设置界面
 */
public final class SettingActivity extends BaseFragmentActivity implements
        View.OnClickListener, DialogActionListener {

    private RelativeLayout logoutButton;
    private ImageViewEx avatarView;
    private TextView nicknameView;
    private ImageView loginTypeView;
    private ConfirmDialog dialog;

    private String nickname;
    private String avatarUrl;

    /**
     * Package-visible so the cache tasks can write the size text into it. They check it for null
     * first.
     */
    SettingItem cacheItem;

    /**
     * Starts this screen with an explicit intent that carries no extras.
     */
    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitleText(getString(R.string.title_setting_main));

        avatarView = (ImageViewEx) this.findViewById(R.id.user_image);
        nicknameView = (TextView) this.findViewById(R.id.user_name);
        loginTypeView = (ImageView) this.findViewById(R.id.login_type);
        cacheItem = (SettingItem) this.findViewById(R.id.btn_clean_cache);
        cacheItem.setOnClickListener(this);

        this.findViewById(R.id.btn_yuntucao).setOnClickListener(this);

        // report log
        View tv = this.findViewById(R.id.btn_report_log);
        tv.setOnClickListener(this);

        logoutButton = (RelativeLayout) this.findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(this);
        this.findViewById(R.id.btn_logout).setOnClickListener(this);

        // Size computation starts once cacheItem is found, because CacheSizeTask writes into it
        // when it completes.
        loadCacheSize();

        View vDevOption = this.findViewById(R.id.btn_develop_option);
        // The developer options row is shown and clickable only in internal builds.
        if (ChannelUtils.isInternalBuild()) {
            vDevOption.setVisibility(View.VISIBLE);
            vDevOption.setOnClickListener(this);
        } else {
            vDevOption.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // User info is read again on every resume, so profile changes appear when the user returns
        // to this screen.
        UserInfo info = AccountManager.getInstance().getLoginManager().getUserInfo();
        if (info != null) {
            nickname = info.nickName;
            avatarUrl = info.avatarUrl;
            ((LoadBuilder) Graffito.with(this)
                    .from(avatarUrl)
                    .apply(ImageLoadPresets.FACE_LARGE_OUTLINE))
                    .into(avatarView);
            nicknameView.setText(nickname);
            // When isFeatureEnabled is true the WeChat icon is shown, otherwise the QQ icon.
            loginTypeView.setImageResource(getApp().isFeatureEnabled() ? R.drawable.login_icon_wechat
                    : R.drawable.login_icon_qq);
        } else {
            // With no user info, tapping the avatar runs AppResetClickListener, which jumps to the
            // root activity.
            avatarView.setOnClickListener(new AppResetClickListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yuntucao: {
                openTuCao();
            }
            break;
            case R.id.btn_clean_cache: {
                showClearCacheDialog();
            }
            break;
            case R.id.btn_report_log: {
                // The login report is sent first. exportLog then shows a loading state that stays
                // until LogExportResultTask dismisses it.
                WnsClientProxy.getInstance().reportLogin();
                exportLog();
                break;
            }
            case R.id.btn_develop_option: {
                Intent it = new Intent(this, DevOptionActivity.class);
                this.startActivity(it);
            }
            break;
            case R.id.btn_logout: {
                showLogoutDialog();
            }
            break;
        }
    }

    /**
     * Logs out, then requests the share album user info. UserInfoCallback only logs the outcome of
     * that request.
     */
    public void logout() {
        AccountManager.getInstance().getLoginManager().logout();
        CommandManager.getInstance().postFetchShareAlbumUserInfo(new UserInfoCallback(this));
    }

    @Override
    public boolean onDialogResult(int actionId, Bundle extra) {
        // The ids match the dialog buttons: 1 is the clear-cache confirm, 3 is the logout confirm,
        // and 2 is the cancel button of both dialogs.
        switch (actionId) {
            case 1: {
                clearCache();
            }
            break;
            case 2: {
                // Dismissing only an added dialog skips one that is not attached. The state-loss
                // variant lets the dismissal go through even after state has been saved.
                if (dialog != null && dialog.isAdded()) {
                    dialog.dismissAllowingStateLoss();
                }
            }
            break;
            case 3: {
                // checkAndJump runs only while logged in, but the feed red point is cleared in
                // either case.
                if (getApp().isLoggedIn()) {
                    getApp().checkAndJump(this);
                }
                RedPointHelper helper = new RedPointHelper();
                helper.clearFeedRedPoint();
            }
            break;
            default:
                break;
        }
        // The base class still receives every action id, including the ones handled above.
        return super.onDialogResult(actionId, extra);
    }

    private void openTuCao() {
        if (getApp().isLoggedIn()) {
            // Both values are required because TuCaoActivity finishes itself when either extra is
            // empty. They are filled in onResume, so until user info is available the user sees a
            // fetching tip instead.
            if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(avatarUrl)) {
                Intent i = new Intent(this, TuCaoActivity.class);
                i.putExtra("intent_key_nickname", nickname);
                i.putExtra("intent_key_avatar", avatarUrl);
                startActivity(i);
            } else {
                CustomToast.showToast(
                        getApp(),
                        getString(R.string.setting_tip_user_info_fetching),
                        Toast.LENGTH_SHORT);
            }
        } else {
            CustomToast.showToast(
                    getApp(),
                    getString(R.string.setting_tip_no_login),
                    Toast.LENGTH_SHORT);
        }
    }

    private void showClearCacheDialog() {
        String tip = getString(R.string.setting_clean_cache);
        dialog = new DialogBuilder().setMessage(tip)
                .setGravity(Gravity.CENTER).setPosBtnId(1).setNegaBtnId(2)
                .build();
        dialog.show(getSupportFragmentManager(), "tag_clean_cache");
    }

    private void showLogoutDialog() {
        String tip = getString(R.string.setting_logout);
        dialog = new DialogBuilder().setMessage(tip)
                .setGravity(Gravity.CENTER).setPosBtnId(3).setNegaBtnId(2)
                .build();
        dialog.show(getSupportFragmentManager(), "tag_log_out");
    }

    private void loadCacheSize() {
        new CacheSizeTask(this).execute();
    }

    private void clearCache() {
        new ClearCacheTask(this).execute();
    }

    private void exportLog() {
        // The loading state is shown before the thread starts, and LogExportResultTask dismisses
        // it on the main thread.
        showLoading("处理中, 请稍候...");
        new Thread(new LogExportTask(this)).start();
    }
}
