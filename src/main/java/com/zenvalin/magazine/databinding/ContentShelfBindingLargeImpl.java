/*
 * Binds the content_shelf layout used for large screens in the same way: six views are mapped by
 * tag and id, five are passed to ContentShelfBinding, and the two views found by tag have their
 * tags cleared. A dirty-flag word records pending work: invalidateAll sets it to 0x2, a change of
 * all bundle fields adds 0x1, and executeBindings takes and clears it. setBundle only stores the
 * bundle, so no view is updated from it.
 */
package com.zenvalin.magazine.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvalin.magazine.BR;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.models.Bundle;

public class ContentShelfBindingLargeImpl extends ContentShelfBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    // Slots 2 to 5 are found by id; slots 0 and 1 are filled from tagged views.
    sViewsWithIds.put(R.id.shelfBackgroundImage, 2);
    sViewsWithIds.put(R.id.swipeRefreshLayout, 3);
    sViewsWithIds.put(R.id.recyler_view, 4);
    sViewsWithIds.put(R.id.issue_background, 5);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView1;

  public ContentShelfBindingLargeImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The bindings array has six slots, 0 through 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ContentShelfBindingLargeImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 1 matches the one observed field id, 0, handled in onFieldChange.
    super(bindingComponent, root, 1
      , (android.widget.TextView) bindings[5]
      , (android.support.v7.widget.RecyclerView) bindings[4]
      , (android.widget.ImageView) bindings[2]
      , (android.widget.RelativeLayout) bindings[0]
      , (com.zenvalin.magazine.views.widgets.SwipeRefreshScrollLayout) bindings[3]
      );
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    // Tags served only to find these views and are cleared once the views are held.
    this.mboundView1.setTag(null);
    this.shelfBackgroundView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites all bits with 0x2, then asks the base class to schedule a rebind.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True while any bit remains, until executeBindings clears them.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only BR.bundle is accepted; any other id leaves the binding unchanged and returns false.
    if (BR.bundle == variableId) {
      setBundle((Bundle) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setBundle(@Nullable Bundle Bundle) {
    // Stores the bundle without registering a listener, setting a bit or requesting a rebind.
    this.mBundle = Bundle;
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
    // Field ids other than BR._all are ignored and return false.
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
      dirtyFlags = mDirtyFlags;
      // Reading and resetting under the same lock keeps a concurrent flag change from being
      // dropped.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
