/*
 * Looks up the page indicator and the banner pager by id in the source view and stores them in the
 * ShelfHeaderView's fields. unbind sets those fields back to null. A lookup fails when its view is
 * missing or has another type.
 */
package com.zenvalin.magazine.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.views.viewpagers.HeaderViewPager;

public class ShelfHeaderView_ViewBinding implements Unbinder {
  private ShelfHeaderView target;

  @UiThread
  public ShelfHeaderView_ViewBinding(ShelfHeaderView target, View source) {
    this.target = target;

    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicatorInfinite.class);
    target.mShelfHeaderView = Utils.findRequiredViewAsType(source, R.id.shelfHeaderView, "field 'mShelfHeaderView'", HeaderViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShelfHeaderView target = this.target;
    // target is cleared on the first call, so unbind works only once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.mShelfHeaderView = null;
  }
}
