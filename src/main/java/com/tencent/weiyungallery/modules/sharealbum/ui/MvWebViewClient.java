/*
 * Treats every navigation from the page in MvActivity as a command. No scheme is checked, so even
 * http and https URLs are matched by a keyword in their path and are never loaded. Commands open
 * the photo picker for a slot, finish the activity, share, report a deletion with result code 100,
 * open the native comment input, or send the dir key. The URL is always consumed by returning
 * true.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.net.Uri;
import android.text.InputFilter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.weiyungallery.modules.share.ShareFragmentFactory;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.utils.Logger;

class MvWebViewClient extends WebViewClient {

    final MvActivity activity;

    MvWebViewClient(MvActivity mvActivity) {
        activity = mvActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Uri uri = Uri.parse(url);

        Logger.logInfo("fymv", "undecode uri " + uri);
        String path = uri.getPath();
        Logger.logInfo("fymv", "path : " + path);
        if (path.contains("imagePicker")) {
            String index = uri.getQueryParameter("index");
            activity.currentIndex = Integer.parseInt(index);
            activity.selectPhoto();

        } else if (path.contains("finish")) {
            CustomToast.showToast(activity, "创建完成");
            activity.finish();

        } else if (path.contains("cancel")) {
            activity.finish();

        } else if (path.contains("share")) {
            // The decoded share_url is stored as the presenter's MV item id when a presenter
            // exists. This happens before the share dialog is built from the same URI.
            String shareUrl = MvActivity.decodeUrl(uri.getQueryParameter("share_url"));
            Logger.logInfo("fymv", "share url : " + shareUrl);
            if (activity.presenter != null) {
                activity.presenter.getMvItem().mvId = shareUrl;
            }
            ShareFragmentFactory.fromUri(uri)
                    .show(activity.getSupportFragmentManager(), "share");
        } else if (path.contains("delete")) {
            CustomToast.showToast(activity, "删除成功");
            activity.setResult(100);
            activity.finish();
        } else if (path.contains("inputbox")) {
            CustomToast.showToast(activity, "input show");
            activity.inputIndex = Integer.parseInt(uri.getQueryParameter("index"));
            activity.inputOffset = Integer.parseInt(uri.getQueryParameter("max_len"));
            // Each inputbox request replaces both the length filter and the editor listener, so
            // the send handler always carries the latest callback id.
            activity.commentInput.getEdittext().setFilters(new InputFilter[]{new InputFilter.LengthFilter(activity.inputOffset)});
            activity.commentInput.showInput();
            String callback = uri.getQueryParameter("callback");

            activity.commentInput.getEdittext().setOnEditorActionListener(new MvEditorListener(this, callback));
        } else if (path.contains("getdirkey")) {
            activity.sendDirKey();
        }

        return true;
    }
}
