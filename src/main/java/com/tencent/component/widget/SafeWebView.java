/*
 * WebView subclass that remembers it was destroyed and ignores single-argument loadUrl calls from
 * then on.
 */
package com.tencent.component.widget;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView that ignores loads once it is destroyed, e.g. a page callback that arrives late.
 */
public class SafeWebView extends WebView
{
  private boolean destroyed;

  public SafeWebView(Context context)
  {
    super(context);
  }

  @Override
  public void loadUrl(String url)
  {
    // Only this loadUrl overload is checked; the other load methods still go to WebView.
    if (!destroyed)
      super.loadUrl(url);
  }

  @Override
  public void destroy()
  {
    // Set before super.destroy, so a load that arrives while destroy runs is already ignored.
    destroyed = true;
    super.destroy();
  }
}
