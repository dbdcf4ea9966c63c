/*
 * Butter Knife view binding for BaseActivity. The constructor fills the target's reconnect views,
 * found in the given source view or by default in the window's decor view, and five strings read
 * from resources. unbind clears the view fields and the link to the target. Subclass bindings call
 * this constructor first and this unbind last.
 */
package com.zenvalin.magazine.activities;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // These lookups are optional: a layout without these ids leaves the fields null instead of
    // failing, so layouts without a reconnect bar still bind.
    target.mLayoutReconnect = Utils.findOptionalViewAsType(source, R.id.layout_reconnect, "field 'mLayoutReconnect'", LinearLayout.class);
    target.mProgressBarReconnect = Utils.findOptionalViewAsType(source, R.id.progressbar_reconnect, "field 'mProgressBarReconnect'", ProgressBar.class);
    target.mTextReconnect = Utils.findOptionalViewAsType(source, R.id.textview_reconnect, "field 'mTextReconnect'", TextView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.sConnectionReconnectTitle = res.getString(R.string.INTERNET_CONNECTION_RECONNECTING_TITLE);
    target.sNoConnection = res.getString(R.string.INTERNET_CONNECTION_UNAVAILABLE_MESSAGE);
    target.sNoConnectionTitle = res.getString(R.string.INTERNET_CONNECTION_UNAVAILABLE_TITLE);
    target.sYes = res.getString(R.string.TITLE_OK);
    target.sNo = res.getString(R.string.TITLE_CANCEL);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActivity target = this.target;
    // Clearing target makes a second unbind throw here, before any field is touched; the string
    // fields are left set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutReconnect = null;
    target.mProgressBarReconnect = null;
    target.mTextReconnect = null;
  }
}
