/*
 * Finds the banner image by id in the source view and stores it in the BannerAdapter's mImageView
 * field. unbind clears that field again.
 */
package com.zenvalin.magazine.views.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class BannerAdapter_ViewBinding implements Unbinder {
  private BannerAdapter target;

  @UiThread
  public BannerAdapter_ViewBinding(BannerAdapter target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerAdapter target = this.target;
    // Unbinding works once: target is already null on a second call, which throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
  }
}
