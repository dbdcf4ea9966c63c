/*
 * Finds the ViewPager with id pager in an IssueActivity's views and stores it in mViewPager, after
 * the parent binding has done its own lookups; unbind clears the field again.
 */
package com.zenvalin.magazine.activities;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class IssueActivity_ViewBinding extends BaseActivity_ViewBinding {
  private IssueActivity target;

  @UiThread
  public IssueActivity_ViewBinding(IssueActivity target) {
    // This form searches the window's decor view, so the activity's content view must already be
    // set when the binding is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IssueActivity_ViewBinding(IssueActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    IssueActivity target = this.target;
    // Because target is nulled just below, a second unbind fails here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;

    super.unbind();
  }
}
