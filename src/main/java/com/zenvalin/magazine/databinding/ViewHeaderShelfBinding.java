package com.zenvalin.magazine.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.views.CirclePageIndicatorInfinite;
import com.zenvalin.magazine.views.viewpagers.HeaderViewPager;

/**
 * Binding for the view_header_shelf layout, the banner row at the top of the shelf. The view
 * fields are fixed at construction; the bundle variable colours the row behind the banners.
 */
public abstract class ViewHeaderShelfBinding extends ViewDataBinding {
  @NonNull
  public final CirclePageIndicatorInfinite indicator;

  @NonNull
  public final HeaderViewPager shelfHeaderView;

  /**
   * Only the subclass setBundle writes this field, so getBundle returns null until a bundle has
   * been set.
   */
  protected Bundle mBundle;

  protected ViewHeaderShelfBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root_, int localFieldCount
      , CirclePageIndicatorInfinite indicator, HeaderViewPager shelfHeaderView) {
    super(bindingComponent, root_, localFieldCount);
    this.indicator = indicator;
    this.shelfHeaderView = shelfHeaderView;
  }

  public abstract void setBundle(@Nullable Bundle bundle);

  @Nullable
  public Bundle getBundle() {
    return mBundle;
  }

  @NonNull
  public static ViewHeaderShelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The short overloads all delegate with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewHeaderShelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewHeaderShelfBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewHeaderShelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on view_header_shelf being bound to a subclass of this type in every layout variant.
    return (ViewHeaderShelfBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.view_header_shelf, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ViewHeaderShelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (ViewHeaderShelfBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.view_header_shelf, null, false, bindingComponent);
  }

  @NonNull
  public static ViewHeaderShelfBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must already come from view_header_shelf for the cast to hold.
    return (ViewHeaderShelfBinding)bind(bindingComponent, view, R.layout.view_header_shelf);
  }
}
