/*
 * Web chrome client for the feedback page that answers a file input by opening the system chooser
 * limited to images. The page's callback is parked in the activity until the result arrives.
 */
package com.tencent.weiyungallery.modules.setting.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

// Lets the feedback page pick a file; the choice comes back in TuCaoActivity.onActivityResult (1901).
class TuCaoChromeClient extends WebChromeClient {
    final TuCaoActivity activity;

    TuCaoChromeClient(TuCaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // A callback left over from an earlier chooser is answered with null first, so that
        // request ends before the new one replaces it.
        if (activity.filePathCallbackLollipop != null) {
            activity.filePathCallbackLollipop.onReceiveValue(null);
        }
        activity.filePathCallbackLollipop = filePathCallback;
        activity.cameraPhotoPath = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), 1901);
        // Returning true tells the WebView that this client will deliver the result through
        // filePathCallback itself.
        return true;
    }
}
