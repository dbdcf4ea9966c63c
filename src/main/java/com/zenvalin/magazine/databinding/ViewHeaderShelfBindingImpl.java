package com.zenvalin.magazine.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvalin.magazine.BR;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.models.Bundle;

/**
 * Paints the banner header row with the bundle's banner background colour. The colour has its own
 * dirty bit, so a change of that property re-reads and reapplies it alone.
 */
public class ViewHeaderShelfBindingImpl extends ViewHeaderShelfBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    // Slots 1 and 2 are found by id and bound to no expression. Slot 0 is the root, found by tag.
    sViewsWithIds.put(R.id.shelfHeaderView, 1);
    sViewsWithIds.put(R.id.indicator, 2);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public ViewHeaderShelfBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size of 3 is one more than the highest slot used, which is 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ViewHeaderShelfBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the number of observable slots. The bundle takes slot 0.
    super(bindingComponent, root, 1
      , (com.zenvalin.magazine.views.CirclePageIndicatorInfinite) bindings[2]
      , (com.zenvalin.magazine.views.viewpagers.HeaderViewPager) bindings[1]
      );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Every mask in executeBindings contains 0x4, so this one bit reapplies the colour.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 29: bundle
    if (BR.bundle == variableId) {
      setBundle((Bundle) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setBundle(@Nullable Bundle Bundle) {
    // Observing slot 0 lets later property changes on the bundle reach onChangeBundle. Replacing
    // the bundle moves the listener off the old one.
    updateRegistration(0, Bundle);
    this.mBundle = Bundle;
    synchronized(this) {
      // Bit 0x1 is in every mask, so a new bundle, including null, reapplies the colour.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.bundle);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeBundle((Bundle) object, fieldId);
    }
    return false;
  }
  private boolean onChangeBundle(Bundle Bundle, int fieldId) {
    // _all
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
          }
      return true;
    }
    // appBannerBackgroundColor
    else if (fieldId == BR.appBannerBackgroundColor) {
      synchronized(this) {
              mDirtyFlags |= 0x2L;
          }
      return true;
    }
    // An unrecognised field id returns false, so no rebind is scheduled.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // With a null bundle the colour stays 0, a transparent background.
    int bundleAppBannerBackgroundColor = 0;
    com.zenvalin.magazine.models.Bundle bundle = mBundle;

    // 0x7 is the bundle bit, the colour bit and the full-rebind bit.
    if ((dirtyFlags & 0x7L) != 0) {


        if (bundle != null) {
          // read bundle.appBannerBackgroundColor
          bundleAppBannerBackgroundColor = bundle.getAppBannerBackgroundColor();
        }
    }
    if ((dirtyFlags & 0x7L) != 0) {

      android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppBannerBackgroundColor));
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
    flag 0 (0x1L): bundle
    flag 1 (0x2L): bundle.appBannerBackgroundColor
    flag 2 (0x4L): null
  flag mapping end*/
}
