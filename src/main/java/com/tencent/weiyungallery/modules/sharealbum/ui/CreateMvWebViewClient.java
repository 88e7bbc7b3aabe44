/*
 * Routes navigations from the MV-creation web page. http and https URLs load normally, and any
 * other scheme is treated as a command, chosen by a keyword in the URL path and dispatched to
 * CreateMvActivity. Commands open the photo picker, finish or cancel the screen, show the native
 * comment input, or send the dir key back. Returning true for every non-web URL stops the WebView
 * from trying to load it.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.net.Uri;
import android.text.InputFilter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.utils.Logger;

class CreateMvWebViewClient extends WebViewClient {

    final CreateMvActivity activity;

    CreateMvWebViewClient(CreateMvActivity mvActivity) {
        activity = mvActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        Uri uri = Uri.parse(url);

        Logger.logInfo("fymv", "undecode uri " + uri);
        String path = uri.getPath();
        Logger.logInfo("fymv", "path : " + path);
        if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
            return super.shouldOverrideUrlLoading(view, url);
        } else if (path.contains("imagePicker")) {
            String index = uri.getQueryParameter("index");
            activity.imageIndex = Integer.parseInt(index);
            activity.selectPhoto();
        } else if (path.contains("finish")) {
            CustomToast.showToast(activity, "创建完成");
            activity.finish();
        } else if (path.contains("cancel")) {
            activity.finish();
        } else if (path.contains("inputbox")) {
            CustomToast.showToast(activity, "input show");
            activity.inputIndex = Integer.parseInt(uri.getQueryParameter("index"));
            activity.inputOffset = Integer.parseInt(uri.getQueryParameter("max_len"));
            // The page's max_len caps the native input: with max_len=20, typing stops at 20
            // characters.
            activity.commentInput.getEdittext().setFilters(new InputFilter[]{new InputFilter.LengthFilter(activity.inputOffset)});
            activity.commentInput.showInput();
            String callback = uri.getQueryParameter("callback");

            activity.commentInput.getEdittext().setOnEditorActionListener(new CreateMvEditorListener(this, callback));
        } else if (path.contains("getdirkey")) {
            activity.sendDirKey();
        }

        return true;
    }
}
