/*
 * Static slot for sharing one SafeWebView; clear drops the reference.
 */
package com.tencent.weiyungallery.modules.sharealbum.ui;

import com.tencent.component.widget.SafeWebView;

public class WebViewHolder {

    public static SafeWebView webView;

    public static void clear() {
        webView = null;
    }

}
