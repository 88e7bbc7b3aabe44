/*
 * Editor screen for entering text for an album identified by a dir_key byte array. onCreate reads
 * the key from the launching Intent, sets up a title bar with a complete button and a back button,
 * and gives the edit box a text watcher and a character-count label. The back key opens a
 * quit-confirm dialog whose two buttons come back through onDialogResult. Messages 0 and 1 on the
 * base activity's handler show a success toast and close the screen, or a failure toast.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.config.GalleryConfig;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.ui.dialog.ConfirmDialog;
import com.tencent.weiyungallery.ui.dialog.DialogBuilder;
import com.tencent.weiyungallery.ui.widget.CustomToast;

/*
 * 添加文字页面
 */

public class AddShuoshuoActivity extends BaseFragmentActivity {

    /**
     * Package-private, like isSubmitting, canSubmit, editText and overLimitText, so other classes
     * in this package can reach them.
     */
    byte[] dirKey;
    private ConfirmDialog quitDialog;
    boolean isSubmitting = false;
    boolean canSubmit = true;

    //--------------------------------------------------------------------------
    //初始化activity
    //--------------------------------------------------------------------------
    public static void launch(Activity activity, byte[] dirKeyIn) {
        Intent intent = new Intent();
        intent.setClass(activity, AddShuoshuoActivity.class);
        intent.putExtra("dir_key", dirKeyIn);
        activity.startActivity(intent);
    }
    //--------------------------------------------------------------------------
    //初始化activity
    //--------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shuoshuo);
        readIntentExtras();

        setupTitle();

        initEditor();

    }
    //--------------------------------------------------------------------------
    //read data from activity launch action
    //--------------------------------------------------------------------------
    private void readIntentExtras() {
        // Null if the launcher supplied no such extra.
        dirKey = getIntent().getByteArrayExtra("dir_key");
    }

    private void setupTitle() {
        setTitleRes(R.string.text_add_item_type_shuoshuo);
        showRightText(R.string.complete_text, new PublishClickListener(this));
        showBackButton("", new AddShuoshuoClickListener(this));
        // The complete button starts in the disabled color; rightButton only shows after
        // showRightText.
        rightButton.setTextColor(getResources().getColor(R.color.text_color_default_blue_disabled));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it never closes the screen directly; leaving goes through
        // the confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击了返回按钮
            showQuitConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    //--------------------------------------------------------------------------
    //message handlers
    //--------------------------------------------------------------------------
    @Override
    protected void onHandleMessage(Message msg) {
        // what 0 means the add succeeded and closes the screen; 1 leaves the screen open with the
        // text in place; other codes are ignored.
        switch (msg.what) {
            case 0: {
                CustomToast.showToast(this, "添加心情成功");
                finish();//finish add message activity
                break;
            }
            case 1: {
                CustomToast.showToast(this, "添加心情失败");
                break;
            }
            default:
                break;
        }
    }

    //--------------------------------------------------------------------------
    //发表页面
    //--------------------------------------------------------------------------
    EditText editText;
    TextView overLimitText;
    private void initEditor() {
        editText = (EditText) findViewById(R.id.edittext_shuoshuo);
        editText.addTextChangedListener(new AddShuoshuoTextWatcher(this));
        overLimitText = (TextView) findViewById(R.id.text_overlimit);
        // The label starts as the limit over itself, so a pageCount of 140 shows "140/140".
        overLimitText.setText(GalleryConfig.pageCount + "/" + GalleryConfig.pageCount);
    }
    //--------------------------------------------------------------------------
    //退出确认框
    //--------------------------------------------------------------------------
    final void showQuitConfirm() {
        // A new dialog is built on each call and stored, so onDialogResult dismisses the most
        // recent one. The ids 1 and 2 set here are the requestCodes that onDialogResult checks.
        quitDialog =  new DialogBuilder()
                .setMessage(getString(R.string.text_quit_comfird))
                .setGravity(Gravity.CENTER)
                .setPosBtnId(1)
                .setNegaBtnId(2)
                .build();
        quitDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public boolean onDialogResult(int requestCode, Bundle result)  {
        // 1, the positive button, closes the screen without submitting; 2 only dismisses the
        // dialog; every code returns true.
        if (1 == requestCode) {
            finish();
        } else if (2 == requestCode) {
            quitDialog.dismiss();
        }
        return true;
    }

}
