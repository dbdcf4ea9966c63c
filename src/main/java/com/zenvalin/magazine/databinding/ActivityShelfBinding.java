package com.zenvalin.magazine.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.models.Bundle;

/**
 * Binding for the activity_shelf layout: the drawer with its menu and account part, the toolbar
 * and the included content_shelf. The view fields are fixed at construction; the bundle variable
 * is handed on to the included content_shelf binding. The reachability banner comes from the
 * plain view_reconnect include and has no fields here.
 */
public abstract class ActivityShelfBinding extends ViewDataBinding {
  @NonNull
  public final TextView accountName;

  @NonNull
  public final Button buttonAccount;

  @NonNull
  public final Button buttonProfile;

  @NonNull
  public final NestedScrollView containerMenu;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RelativeLayout layoutAccountName;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final NavigationView navigationDrawerBottom;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only the subclass setBundle writes this field, so getBundle returns null until a bundle has
   * been set.
   */
  protected Bundle mBundle;

  protected ActivityShelfBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root_, int localFieldCount
      , TextView accountName, Button buttonAccount, Button buttonProfile,
      NestedScrollView containerMenu, DrawerLayout drawerLayout, RelativeLayout layoutAccountName,
      NavigationView navView, NavigationView navigationDrawerBottom, Toolbar toolbar) {
    super(bindingComponent, root_, localFieldCount);
    this.accountName = accountName;
    this.buttonAccount = buttonAccount;
    this.buttonProfile = buttonProfile;
    this.containerMenu = containerMenu;
    this.drawerLayout = drawerLayout;
    this.layoutAccountName = layoutAccountName;
    this.navView = navView;
    this.navigationDrawerBottom = navigationDrawerBottom;
    this.toolbar = toolbar;
  }

  public abstract void setBundle(@Nullable Bundle bundle);

  @Nullable
  public Bundle getBundle() {
    return mBundle;
  }

  @NonNull
  public static ActivityShelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The short overloads all delegate with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityShelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityShelfBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityShelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on activity_shelf being bound to a subclass of this type in every layout variant.
    return (ActivityShelfBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_shelf, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityShelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityShelfBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_shelf, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityShelfBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must already come from activity_shelf for the cast to hold.
    return (ActivityShelfBinding)bind(bindingComponent, view, R.layout.activity_shelf);
  }
}
