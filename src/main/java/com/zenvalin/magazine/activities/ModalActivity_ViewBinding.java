/*
 * Looks up a ModalActivity's web view and close button in a root view and stores them in its
 * fields; unbind nulls both fields. It implements Unbinder itself, so no parent binding runs.
 */
package com.zenvalin.magazine.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class ModalActivity_ViewBinding implements Unbinder {
  private ModalActivity target;

  @UiThread
  public ModalActivity_ViewBinding(ModalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModalActivity_ViewBinding(ModalActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field if the id is missing or the
    // view has another type.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mClose = Utils.findRequiredViewAsType(source, R.id.btnCloseModal, "field 'mClose'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mClose = null;
  }
}
