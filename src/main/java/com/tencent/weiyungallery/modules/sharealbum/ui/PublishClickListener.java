/*
 * Validates the post text in AddShuoshuoActivity before publishing it to the shared album named by
 * dirKey. The checks run in order: empty text, then the isSubmitting flag. Only when both pass is
 * publishShuoshuo called, with the result handled by an UploadResultCallback that wraps this
 * listener.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.text.TextUtils;
import android.view.View;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.ui.widget.CustomToast;

class PublishClickListener implements View.OnClickListener {

    final AddShuoshuoActivity activity;

    PublishClickListener(AddShuoshuoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Text made only of spaces is not empty here, so it passes this check even though it is
        // trimmed before upload.
        if (TextUtils.isEmpty(activity.editText.getText().toString())) {
            CustomToast.showToast(activity, "请输入文字");
        } else if (activity.isSubmitting) {
            CustomToast.showToast(activity, " 超过字数限制");
        } else {
            UploadResultCallback resultCallback = new UploadResultCallback(this);
            // The text sent is trimmed, so leading and trailing whitespace is never published.
            AccountManager.getInstance().getShareAlbumManager().publishShuoshuo(activity.dirKey, activity.editText != null ? activity.editText.getText().toString().trim() : "",
                    resultCallback);
        }
    }
}
