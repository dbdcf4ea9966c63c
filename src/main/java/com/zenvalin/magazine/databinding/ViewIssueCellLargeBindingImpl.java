/*
 * Binds the large issue-cell layout to a Bundle's colors: it maps fifteen view slots, observes the
 * bundle as local field 0 and repaints text colors and backgrounds from its getters. setBundle
 * registers the new bundle, sets bit 0x1 and requests a rebind; later property changes reach
 * onChangeBundle, which sets one bit for each color (0x2 through 0x100) or 0x1 when all fields
 * change, while invalidateAll sets 0x200. executeBindings takes the flags under the lock, reads
 * each color whose own bit, 0x1 or 0x200 is set, and writes that color to its views. With no
 * bundle, each color read falls back to 0.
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

public class ViewIssueCellLargeBindingImpl extends ViewIssueCellLargeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
  static {
    // Slots 10 to 14 are found by id; slots 0 to 9 come from tagged views, and the constructor
    // clears those tags.
    sViewsWithIds.put(R.id.cirleLoadingView, 10);
    sViewsWithIds.put(R.id.infoLayout, 11);
    sViewsWithIds.put(R.id.containerAction, 12);
    sViewsWithIds.put(R.id.buttonLayout, 13);
    sViewsWithIds.put(R.id.progressLayout, 14);
  }
  // views
  @NonNull
  private final android.support.percent.PercentRelativeLayout mboundView0;

  public ViewIssueCellLargeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 15 is the size of the bindings array, slots 0 through 14.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }
  private ViewIssueCellLargeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 1: only the bundle, as field 0, is observed.
    super(bindingComponent, root, 1
      , (android.widget.Button) bindings[6]
      , (android.widget.Button) bindings[7]
      , (android.widget.LinearLayout) bindings[13]
      , (com.zenvalin.magazine.views.CircleLoadingView) bindings[10]
      , (android.widget.RelativeLayout) bindings[12]
      , (android.widget.TextView) bindings[9]
      , (android.widget.TextView) bindings[5]
      , (android.widget.LinearLayout) bindings[11]
      , (android.widget.LinearLayout) bindings[1]
      , (android.widget.ImageView) bindings[2]
      , (android.widget.TextView) bindings[8]
      , (android.widget.RelativeLayout) bindings[14]
      , (android.widget.TextView) bindings[4]
      , (android.widget.Button) bindings[3]
      );
    this.actionButton.setTag(null);
    this.archiveButton.setTag(null);
    this.fileSizeLabel.setTag(null);
    this.infoLabel.setTag(null);
    this.issueCellLayout.setTag(null);
    this.issueCover.setTag(null);
    this.loadingLabel.setTag(null);
    this.mboundView0 = (android.support.percent.PercentRelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.titleLabel.setTag(null);
    this.updateButton.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x200 is part of every mask in executeBindings, so a full invalidation reads and
        // repaints every color.
        mDirtyFlags = 0x200L;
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
    if (BR.bundle == variableId) {
      setBundle((Bundle) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setBundle(@Nullable Bundle Bundle) {
    // Registers the new bundle as local field 0 so its property changes reach onFieldChange.
    updateRegistration(0, Bundle);
    this.mBundle = Bundle;
    synchronized(this) {
      // 0x1 means the whole bundle changed; every color mask includes it, so each color is read
      // again.
      mDirtyFlags |= 0x1L;
    }
    // Tells observers of this binding that its bundle property changed, before the rebind is
    // scheduled.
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
    // Each color property maps to its own bit; a field id not listed returns false and schedules
    // nothing.
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
          }
      return true;
    }
    else if (fieldId == BR.appIssueCellBackgroundColor) {
      synchronized(this) {
              mDirtyFlags |= 0x2L;
          }
      return true;
    }
    else if (fieldId == BR.appIssueCoverBackgroundColor) {
      synchronized(this) {
              mDirtyFlags |= 0x4L;
          }
      return true;
    }
    else if (fieldId == BR.appActionButtonTitleColor) {
      synchronized(this) {
              mDirtyFlags |= 0x8L;
          }
      return true;
    }
    else if (fieldId == BR.appActionButtonBackgroundColor) {
      synchronized(this) {
              mDirtyFlags |= 0x10L;
          }
      return true;
    }
    else if (fieldId == BR.appIssueTitleColor) {
      synchronized(this) {
              mDirtyFlags |= 0x20L;
          }
      return true;
    }
    else if (fieldId == BR.appIssueInfoColor) {
      synchronized(this) {
              mDirtyFlags |= 0x40L;
          }
      return true;
    }
    else if (fieldId == BR.appArchiveButtonTitleColor) {
      synchronized(this) {
              mDirtyFlags |= 0x80L;
          }
      return true;
    }
    else if (fieldId == BR.appArchiveButtonBackgroundColor) {
      synchronized(this) {
              mDirtyFlags |= 0x100L;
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
      mDirtyFlags = 0;
    }
    // Each color stays 0 when the bundle is null or its mask does not match; only matching reads
    // call a getter.
    int bundleAppIssueCoverBackgroundColor = 0;
    int bundleAppArchiveButtonTitleColor = 0;
    int bundleAppIssueCellBackgroundColor = 0;
    int bundleAppArchiveButtonBackgroundColor = 0;
    int bundleAppActionButtonBackgroundColor = 0;
    int bundleAppIssueTitleColor = 0;
    int bundleAppActionButtonTitleColor = 0;
    com.zenvalin.magazine.models.Bundle bundle = mBundle;
    int bundleAppIssueInfoColor = 0;

    // 0x3ff covers all ten bits, 0x1 through 0x200, so this is true whenever any flag is set.
    if ((dirtyFlags & 0x3ffL) != 0) {


        // Example: 0x205 is 0x200 (invalidateAll), 0x4 (appIssueCoverBackgroundColor changed) and
        // 0x1 (bundle replaced); a change of appIssueTitleColor alone sets 0x20 and skips this
        // read.
        if (((dirtyFlags & 0x205L) != 0) && (bundle != null)) {
          // read bundle.appIssueCoverBackgroundColor
          bundleAppIssueCoverBackgroundColor = bundle.getAppIssueCoverBackgroundColor();
        }

        if (((dirtyFlags & 0x281L) != 0) && (bundle != null)) {
          // read bundle.appArchiveButtonTitleColor
          bundleAppArchiveButtonTitleColor = bundle.getAppArchiveButtonTitleColor();
        }

        if (((dirtyFlags & 0x203L) != 0) && (bundle != null)) {
          // read bundle.appIssueCellBackgroundColor
          bundleAppIssueCellBackgroundColor = bundle.getAppIssueCellBackgroundColor();
        }

        if (((dirtyFlags & 0x301L) != 0) && (bundle != null)) {
          // read bundle.appArchiveButtonBackgroundColor
          bundleAppArchiveButtonBackgroundColor = bundle.getAppArchiveButtonBackgroundColor();
        }

        if (((dirtyFlags & 0x211L) != 0) && (bundle != null)) {
          // read bundle.appActionButtonBackgroundColor
          bundleAppActionButtonBackgroundColor = bundle.getAppActionButtonBackgroundColor();
        }

        if (((dirtyFlags & 0x221L) != 0) && (bundle != null)) {
          // read bundle.appIssueTitleColor
          bundleAppIssueTitleColor = bundle.getAppIssueTitleColor();
        }

        if (((dirtyFlags & 0x209L) != 0) && (bundle != null)) {
          // read bundle.appActionButtonTitleColor
          bundleAppActionButtonTitleColor = bundle.getAppActionButtonTitleColor();
        }

        if (((dirtyFlags & 0x241L) != 0) && (bundle != null)) {
          // read bundle.appIssueInfoColor
          bundleAppIssueInfoColor = bundle.getAppIssueInfoColor();
        }
    }
    // Writes use the same masks as reads, so a view is only touched when its value was just read;
    // with a null bundle it receives 0.
    if ((dirtyFlags & 0x209L) != 0) {

      // The action and update buttons share one title color.
      this.actionButton.setTextColor(bundleAppActionButtonTitleColor);
      this.updateButton.setTextColor(bundleAppActionButtonTitleColor);
    }
    if ((dirtyFlags & 0x211L) != 0) {

      // convertColorToDrawable turns the color int into a drawable, which replaces each button's
      // background.
      android.databinding.adapters.ViewBindingAdapter.setBackground(this.actionButton, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppActionButtonBackgroundColor));
      android.databinding.adapters.ViewBindingAdapter.setBackground(this.updateButton, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppActionButtonBackgroundColor));
    }
    if ((dirtyFlags & 0x281L) != 0) {

      this.archiveButton.setTextColor(bundleAppArchiveButtonTitleColor);
    }
    if ((dirtyFlags & 0x301L) != 0) {

      android.databinding.adapters.ViewBindingAdapter.setBackground(this.archiveButton, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppArchiveButtonBackgroundColor));
    }
    if ((dirtyFlags & 0x241L) != 0) {

      // One info color goes to three labels.
      this.fileSizeLabel.setTextColor(bundleAppIssueInfoColor);
      this.infoLabel.setTextColor(bundleAppIssueInfoColor);
      this.loadingLabel.setTextColor(bundleAppIssueInfoColor);
    }
    if ((dirtyFlags & 0x203L) != 0) {

      // Bit 0x2 (appIssueCellBackgroundColor) with 0x1 or 0x200 selects this repaint.
      android.databinding.adapters.ViewBindingAdapter.setBackground(this.issueCellLayout, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppIssueCellBackgroundColor));
    }
    if ((dirtyFlags & 0x205L) != 0) {

      android.databinding.adapters.ViewBindingAdapter.setBackground(this.issueCover, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppIssueCoverBackgroundColor));
    }
    if ((dirtyFlags & 0x221L) != 0) {

      // Runs for 0x20 (appIssueTitleColor), 0x1 or 0x200.
      this.titleLabel.setTextColor(bundleAppIssueTitleColor);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
