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
 * The activity_shelf binding. Its only expression hands the bundle on to the included
 * content_shelf binding; everything else is resolved views.
 */
public class ActivityShelfBindingImpl extends ActivityShelfBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // content_shelf is included in slot 1, the main LinearLayout, and its binding goes to slot 2.
    // mapBindings matches it by the "layout/content_shelf_0" tag of the included root, whichever
    // of the content_shelf variants was inflated.
    sIncludes = new ViewDataBinding.IncludedLayouts(11);
    sIncludes.setIncludes(1,
        new String[] {"content_shelf"},
        new int[] {2},
        new int[] {R.layout.content_shelf});
    // Slots 3 to 10 are found by id and bound to no expression. Slot 0 is the root and slot 1 the
    // main LinearLayout, both found by tag. The views of the plain view_reconnect include have no
    // slot; BaseActivity finds them by id.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.container_menu, 4);
    sViewsWithIds.put(R.id.nav_view, 5);
    sViewsWithIds.put(R.id.navigation_drawer_bottom, 6);
    sViewsWithIds.put(R.id.layout_account_name, 7);
    sViewsWithIds.put(R.id.account_name, 8);
    sViewsWithIds.put(R.id.button_account, 9);
    sViewsWithIds.put(R.id.button_profile, 10);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView1;
  @Nullable
  private final com.zenvalin.magazine.databinding.ContentShelfBinding mboundView2;

  public ActivityShelfBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size of 11 is one more than the highest slot used, which is 10.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private ActivityShelfBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the number of observable slots. The bundle takes slot 0.
    super(bindingComponent, root, 1
      , (android.widget.TextView) bindings[8]
      , (android.widget.Button) bindings[9]
      , (android.widget.Button) bindings[10]
      , (android.support.v4.widget.NestedScrollView) bindings[4]
      , (android.support.v4.widget.DrawerLayout) bindings[0]
      , (android.widget.RelativeLayout) bindings[7]
      , (android.support.design.widget.NavigationView) bindings[5]
      , (android.support.design.widget.NavigationView) bindings[6]
      , (android.support.v7.widget.Toolbar) bindings[3]
      );
    // Clearing the tags used during mapping keeps them from staying on the views.
    this.drawerLayout.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView2 = (com.zenvalin.magazine.databinding.ContentShelfBinding) bindings[2];
    // The included binding now runs its pending bindings as part of this one.
    setContainedBinding(this.mboundView2);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This is the full-rebind bit, above the bundle bit 0x1.
        mDirtyFlags = 0x2L;
    }
    mboundView2.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the included binding counts as pending here too.
    if (mboundView2.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 29: bundle. For any other id this returns false, so the caller knows nothing was set.
    if (BR.bundle == variableId) {
      setBundle((Bundle) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setBundle(@Nullable Bundle Bundle) {
    // Observing slot 0 lets a change of the whole bundle hand it on again. Replacing the bundle
    // moves the listener off the old one.
    updateRegistration(0, Bundle);
    this.mBundle = Bundle;
    synchronized(this) {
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
    // Only a change of the whole bundle matters here. Single properties are read by the included
    // layout, not by this one.
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
          }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing under the lock keeps a flag set concurrently from being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.zenvalin.magazine.models.Bundle bundle = mBundle;

    // 0x3 covers the bundle bit and the full-rebind bit.
    if ((dirtyFlags & 0x3L) != 0) {

      this.mboundView2.setBundle(bundle);
    }
    // The included binding runs its own bindings after it has been given the bundle.
    executeBindingsOn(mboundView2);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
    flag 0 (0x1L): bundle
    flag 1 (0x2L): null
  flag mapping end*/
}
