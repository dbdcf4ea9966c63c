/*
 * Butter Knife binding for InfoActivity, on top of BaseActivity_ViewBinding. After the base binds
 * the shared views and strings, it binds the web view, version text, image and container, wires an
 * optional back button to closeButtonPressed, and reads the version label string. unbind clears
 * these, removes the listener if one was set, then calls super.unbind().
 */
package com.zenvalin.magazine.activities;

import android.content.Context;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class InfoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private InfoActivity target;

  private View buttonBackView;

  @UiThread
  public InfoActivity_ViewBinding(InfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfoActivity_ViewBinding(final InfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.infoWebView, "field 'mWebView'", WebView.class);
    target.mTextVersion = Utils.findRequiredViewAsType(source, R.id.text_version, "field 'mTextVersion'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    // Unlike the forgot password binding, this one requires layout_container, so a layout without
    // it fails to bind.
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", RelativeLayout.class);
    view = source.findViewById(R.id.button_back);
    if (view != null) {
      buttonBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.closeButtonPressed(p0);
        }
      });
    }

    Context context = source.getContext();
    target.sVersion = context.getResources().getString(R.string.SIDE_MENU_VERSION);
  }

  @Override
  public void unbind() {
    InfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTextVersion = null;
    target.mImageView = null;
    target.mLayoutContainer = null;

    // buttonBackView is null when the layout had no back button, so only a listener that was
    // actually set gets removed.
    if (buttonBackView != null) {
      buttonBackView.setOnClickListener(null);
      buttonBackView = null;
    }

    super.unbind();
  }
}
