/*
 * Routes navigations from the MV web page hosted in MvWebFragment. http and https URLs load in the
 * WebView, and any other URL is a command picked by a keyword in its path. The picker and inputbox
 * commands first store the page's index in the fragment, so the later reply goes to the right
 * slot. Other commands hide the fragment, post a signal event, open a share dialog built from the
 * URI, or send the dir key. Non-web URLs always return true, so the WebView never loads them.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import android.net.Uri;
import android.text.InputFilter;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.weiyungallery.EventPoster;
import com.tencent.weiyungallery.modules.share.ShareFragmentFactory;
import com.tencent.weiyungallery.ui.widget.CustomToast;
import com.tencent.weiyungallery.utils.Logger;

class MvFragmentWebViewClient extends WebViewClient {

    final MvWebFragment fragment;

    MvFragmentWebViewClient(MvWebFragment mvFragment) {
        fragment = mvFragment;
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
            fragment.selectedIndex = Integer.parseInt(index);
            fragment.openImagePicker();
        } else if (path.contains("finish")) {
            CustomToast.showToast(fragment.getActivity(), "创建完成");
            EventPoster.postSignalEvent();
            fragment.finishActivity();
        } else if (path.contains("cancel")) {
            fragment.finishActivity();
        } else if (path.contains("inputbox")) {
            CustomToast.showToast(fragment.getActivity(), "input show");
            fragment.commentIndex = Integer.parseInt(uri.getQueryParameter("index"));
            fragment.maxLength = Integer.parseInt(uri.getQueryParameter("max_len"));
            // Each request replaces any earlier length filter with a new one.
            fragment.commentInputView.getEdittext().setFilters(new InputFilter[]{new InputFilter.LengthFilter(fragment.maxLength)});
            fragment.commentInputView.showInput();
            String callback = uri.getQueryParameter("callback");

            fragment.commentInputView.getEdittext().setOnEditorActionListener(new MvFragmentEditorListener(this, callback));
        } else if (path.contains("getdirkey")) {
            fragment.sendDirKey();
        } else if (path.contains("share")) {
            ShareFragmentFactory.fromUri(uri)
                    .show(fragment.getFragmentManager(), "share");
        } else if (path.contains("delete")) {
            CustomToast.showToast(fragment.getActivity(), "删除成功");
            fragment.finishActivity();
        }

        return true;
    }

}
