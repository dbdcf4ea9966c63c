/*
 * Connects a WebViewFragment's view fields to the views in an inflated layout, and clears them
 * again on unbind. Required views must be present with the right type. The second-page views are
 * optional and stay null in the single-page layout.
 */
package com.zenvalin.magazine.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;
import com.zenvalin.webview.ZenvalinWebView;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    // A missing view or one of the wrong type throws, naming the field in the message.
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", LinearLayout.class);
    target.mPageIndicatorNumber = Utils.findRequiredViewAsType(source, R.id.page_indicator_number, "field 'mPageIndicatorNumber'", TextView.class);
    target.mPageIndicatorTitle = Utils.findRequiredViewAsType(source, R.id.page_indicator_title, "field 'mPageIndicatorTitle'", TextView.class);
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", ZenvalinWebView.class);
    // Optional lookups return null when the view is absent, as in the single-page layout.
    target.mPageIndicator2 = Utils.findOptionalViewAsType(source, R.id.page_indicator2, "field 'mPageIndicator2'", LinearLayout.class);
    target.mPageIndicatorNumber2 = Utils.findOptionalViewAsType(source, R.id.page_indicator_number2, "field 'mPageIndicatorNumber2'", TextView.class);
    target.mPageIndicatorTitle2 = Utils.findOptionalViewAsType(source, R.id.page_indicator_title2, "field 'mPageIndicatorTitle2'", TextView.class);
    target.mWebview2 = Utils.findOptionalViewAsType(source, R.id.webview2, "field 'mWebview2'", ZenvalinWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragment target = this.target;
    // A second unbind throws, because the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPageIndicator = null;
    target.mPageIndicatorNumber = null;
    target.mPageIndicatorTitle = null;
    target.mWebview = null;
    target.mPageIndicator2 = null;
    target.mPageIndicatorNumber2 = null;
    target.mPageIndicatorTitle2 = null;
    target.mWebview2 = null;
  }
}
