/*
 * Binds the cover ImageView of an inflated cover cell into CoverAdapter's mImageView; unbind
 * clears that field and throws if it is called a second time.
 */
package com.zenvalin.magazine.views.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class CoverAdapter_ViewBinding implements Unbinder {
  private CoverAdapter target;

  @UiThread
  public CoverAdapter_ViewBinding(CoverAdapter target, View source) {
    this.target = target;

    // A required lookup, so a cell layout without the cover id throws instead of leaving the field
    // null.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.cover, 
        "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoverAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
  }
}
