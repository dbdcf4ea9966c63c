/*
 * Holds the views of one shelf issue cell and its bundle variable. The overloads without a
 * component pass DataBindingUtil's default component on to the overloads that take one. Those
 * inflate or bind through DataBindingUtil by the view_issue_cell_simple layout id and cast the
 * result to this type. A subclass hands in the views once through the constructor, where they
 * become final fields, and implements setBundle.
 */
package com.zenvalin.magazine.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.views.CircleLoadingView;

/**
 * Binding for the view_issue_cell_simple layout, a cover with title and buttons in the shelf grid.
 * The view fields are fixed at construction. Each layout variant applies the bundle colours to its
 * views.
 */
public abstract class ViewIssueCellSimpleBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final Button archiveButton;

  @NonNull
  public final CircleLoadingView cirleLoadingView;

  @NonNull
  public final RelativeLayout containerAction;

  @NonNull
  public final RelativeLayout containerTitle;

  @NonNull
  public final TextView fileSizeLabel;

  @NonNull
  public final LinearLayout issueCellLayout;

  @NonNull
  public final ImageView issueCover;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final Button updateButton;

  /**
   * Null until a bundle is given, and getBundle hands it back as it is, so callers must allow for
   * null. It is protected so that a subclass setter can store the bundle here.
   */
  protected Bundle mBundle;

  /**
   * localFieldCount goes to ViewDataBinding as the number of observable slots. The ten views come
   * in already resolved from the inflated layout and are kept as final fields, so they stay the
   * same for the life of this binding.
   */
  protected ViewIssueCellSimpleBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root_, int localFieldCount
      , Button actionButton, Button archiveButton, CircleLoadingView cirleLoadingView,
      RelativeLayout containerAction, RelativeLayout containerTitle, TextView fileSizeLabel,
      LinearLayout issueCellLayout, ImageView issueCover, TextView titleLabel,
      Button updateButton) {
    super(bindingComponent, root_, localFieldCount);
    this.actionButton = actionButton;
    this.archiveButton = archiveButton;
    this.cirleLoadingView = cirleLoadingView;
    this.containerAction = containerAction;
    this.containerTitle = containerTitle;
    this.fileSizeLabel = fileSizeLabel;
    this.issueCellLayout = issueCellLayout;
    this.issueCover = issueCover;
    this.titleLabel = titleLabel;
    this.updateButton = updateButton;
  }

  /**
   * Abstract because the way the bundle reaches the views is decided by each layout variant's
   * binding.
   */
  public abstract void setBundle(@Nullable Bundle bundle);

  @Nullable
  public Bundle getBundle() {
    return mBundle;
  }

  /**
   * These overloads use DataBindingUtil.getDefaultComponent(), which stays null unless one has
   * been set, since no layout here needs instance adapters.
   */
  @NonNull
  public static ViewIssueCellSimpleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewIssueCellSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewIssueCellSimpleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewIssueCellSimpleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on view_issue_cell_simple being bound to a subclass of this type in every layout variant.
    return (ViewIssueCellSimpleBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.view_issue_cell_simple, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ViewIssueCellSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and attachToRoot false, the cell is inflated detached. The caller must
    // add the cell root to a container itself, and any layout parameters the root declares are not
    // applied here.
    return (ViewIssueCellSimpleBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.view_issue_cell_simple, null, false, bindingComponent);
  }

  @NonNull
  public static ViewIssueCellSimpleBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must already come from view_issue_cell_simple for the cast to hold.
    return (ViewIssueCellSimpleBinding)bind(bindingComponent, view, R.layout.view_issue_cell_simple);
  }
}
