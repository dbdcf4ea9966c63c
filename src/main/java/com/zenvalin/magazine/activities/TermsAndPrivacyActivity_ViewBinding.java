/*
 * Binds a TermsAndPrivacyActivity's layout container and web view and, if present, wires the close
 * button to closeButtonPressed through a debouncing listener. The parent binding runs before these
 * lookups and its unbind runs after these fields are cleared.
 */
package com.zenvalin.magazine.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class TermsAndPrivacyActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TermsAndPrivacyActivity target;

  private View buttonCloseView;

  @UiThread
  public TermsAndPrivacyActivity_ViewBinding(TermsAndPrivacyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TermsAndPrivacyActivity_ViewBinding(final TermsAndPrivacyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", RelativeLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    // The close button may be absent. findViewById then returns null, no listener is attached and
    // buttonCloseView stays null.
    view = source.findViewById(R.id.button_close);
    if (view != null) {
      buttonCloseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.closeButtonPressed(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    TermsAndPrivacyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContainer = null;
    target.mWebView = null;

    // The null check mirrors the optional lookup, so unbind also works on layouts without
    // button_close.
    if (buttonCloseView != null) {
      buttonCloseView.setOnClickListener(null);
      buttonCloseView = null;
    }

    super.unbind();
  }
}
