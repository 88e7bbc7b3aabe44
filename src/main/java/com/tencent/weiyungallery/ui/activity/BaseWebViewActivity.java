/*
 * Base activity that hosts a SafeWebView. onCreate builds and configures the view, the resume and
 * pause callbacks are forwarded to it, and onDestroy detaches and destroys it. Both the title back
 * action and the hardware back key first walk back the web history, and close the activity with
 * RESULT_OK only when no history is left. Subclasses supply the container for the view and the URL
 * that loadUrl opens.
 */
package com.tencent.weiyungallery.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.tencent.component.widget.SafeWebView;
import com.tencent.weiyungallery.utils.ChannelUtils;

public abstract class BaseWebViewActivity extends BaseFragmentActivity
{
    protected SafeWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created before initWebView, which skips all setup when webView is null.
        webView = new SafeWebView(this);
        initWebView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (webView != null)
        {
            // The view is hidden and removed from getWebContainer() before removeAllViews and
            // destroy. Setting it to null afterwards makes any later onBackAction take the finish
            // path.
            webView.setVisibility(View.GONE);
            ViewGroup parent = getWebContainer();
            if (parent != null)
            {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

    }


    protected abstract ViewGroup getWebContainer();

    /**
     * key back can control webview history.
     */
    @Override
    protected boolean onBackAction()
    {
        // With history, goBack consumes the action. Otherwise RESULT_OK is set, the activity
        // finishes and false is returned, so onBackPressed also runs the default back handling.
        if (webView != null && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }
        else
        {
            setResult(RESULT_OK);
            finish();
            return false;
        }
    }

    /**
     * default user agent, no additional info.
     */
    protected String getUserAgent()
    {
        return webView.getSettings().getUserAgentString();
    }

    /**
     * append user agent info
     */
    protected void appendUserAgent()
    {
        String defaultUserAgent = getUserAgent();
        // The indexOf check stops the suffix being added twice when this runs again on a WebView
        // that already carries it; a null default agent is replaced by the suffix alone.
        String userAgentSuffix = " haozp/" + ChannelUtils.getVersionName()
                + " (Android)";
        if (defaultUserAgent != null)
        {
            if (defaultUserAgent.indexOf(userAgentSuffix) < 0)
            {
                webView.getSettings().setUserAgentString(
                        defaultUserAgent + userAgentSuffix);
            }
        }
        else
        {
            webView.getSettings().setUserAgentString(
                    userAgentSuffix);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Sends the back key through onBackAction; the default back handling runs only when that
        // returns false.
        if (!onBackAction())
        {
            super.onBackPressed();
        }
    }

    abstract protected String getUrl();

    /**
     * 供子类调用的方法，当获取到url时
     */
    protected void loadUrl()
    {
        // A null or empty URL is skipped, so subclasses may call this before the URL is known.
        String url = getUrl();
        if (!TextUtils.isEmpty(url))
        {
            webView.loadUrl(url);
        }
    }

    protected void initWebView()
    {
        if (webView != null)
        {
            // JavaScript, DOM storage and the database API are enabled, and wide viewport with
            // overview mode fits pages to the screen. Pinch zoom works while its on-screen
            // controls stay hidden.
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
            //make sure the zoom ui is invisible
            webView.getSettings().setDisplayZoomControls(false);


            // Runs after the settings above, because it reads the default agent from those same
            // settings.
            appendUserAgent();
            webView.setWebChromeClient(new WebChromeClient());
        }
    }

}
