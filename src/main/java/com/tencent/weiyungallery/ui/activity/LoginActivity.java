/*
 * Shows a title-less screen with one QQ login button. The activity is both the caller and the
 * LoginListener of the account manager's login, and each outcome ends the loading shown at the
 * start.
 */
package com.tencent.weiyungallery.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.login.LoginListener;
import com.tencent.weiyungallery.R;

/**
 * Logs in with QQ through the account manager; a successful login ends the screen with
 * RESULT_OK so the root goes on routing.
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener, LoginListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_login);
        findViewById(R.id.btn_login_qq).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        showLoading(getString(R.string.login_in_progress));
        AccountManager.getInstance().getLoginManager().loginQQ(this, this);
    }

    @Override
    public void onLoginSuccess() {
        dismissLoading();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginFailed(int errorCode, String errorMessage) {
        dismissLoading();
        // A failure keeps the screen open with a tip carrying the error text, so the button can be
        // tapped again.
        showTip(getString(R.string.login_failed, errorMessage));
    }

    @Override
    public void onLoginCancel() {
        // A cancel just returns to the button without a tip.
        dismissLoading();
    }
}
