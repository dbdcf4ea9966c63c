/*
 * Gives typed access to the views of one inflated preview issue cell, including the subscription
 * row, and to its Bundle model. Each static factory resolves to DataBindingUtil.inflate or
 * ViewDataBinding.bind with the view_issue_cell_preview id and casts the result to this type. The
 * concrete subclass fills the final view fields through the protected constructor. A caller then
 * hands a Bundle to setBundle, which the subclass stores in mBundle for getBundle. Overloads
 * without a DataBindingComponent use DataBindingUtil's default, so both the inflate path and the
 * bind path use one component for a given call.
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
 * Binding for the view_issue_cell_preview layout, the issue cell shown first on the shelf with its
 * subscribe button. The view fields are fixed at construction. Each layout variant applies the
 * bundle colours to its views.
 */
public abstract class ViewIssueCellPreviewBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final Button archiveButton;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final CircleLoadingView cirleLoadingView;

  @NonNull
  public final RelativeLayout containerAction;

  @NonNull
  public final TextView fileSizeLabel;

  @NonNull
  public final TextView infoLabel;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final LinearLayout issueCellLayout;

  @NonNull
  public final ImageView issueCover;

  @NonNull
  public final TextView loadingLabel;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final Button subscribeButton;

  @NonNull
  public final LinearLayout subscriptionLayout;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final Button updateButton;

  /**
   * Only the subclass setBundle writes this field, so getBundle returns null until a bundle has
   * been set.
   */
  protected Bundle mBundle;

  /**
   * Takes sixteen views, assigned by position, with subscribeButton and subscriptionLayout placed
   * between progressLayout and titleLabel. Several arguments share a type (Button, LinearLayout,
   * TextView, RelativeLayout), so a subclass passing them in the wrong order compiles and silently
   * binds the wrong views. The first three arguments go to ViewDataBinding unchanged.
   */
  protected ViewIssueCellPreviewBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root_, int localFieldCount
      , Button actionButton, Button archiveButton, LinearLayout buttonLayout,
      CircleLoadingView cirleLoadingView, RelativeLayout containerAction, TextView fileSizeLabel,
      TextView infoLabel, LinearLayout infoLayout, LinearLayout issueCellLayout,
      ImageView issueCover, TextView loadingLabel, RelativeLayout progressLayout,
      Button subscribeButton, LinearLayout subscriptionLayout, TextView titleLabel,
      Button updateButton) {
    super(bindingComponent, root_, localFieldCount);
    this.actionButton = actionButton;
    this.archiveButton = archiveButton;
    this.buttonLayout = buttonLayout;
    this.cirleLoadingView = cirleLoadingView;
    this.containerAction = containerAction;
    this.fileSizeLabel = fileSizeLabel;
    this.infoLabel = infoLabel;
    this.infoLayout = infoLayout;
    this.issueCellLayout = issueCellLayout;
    this.issueCover = issueCover;
    this.loadingLabel = loadingLabel;
    this.progressLayout = progressLayout;
    this.subscribeButton = subscribeButton;
    this.subscriptionLayout = subscriptionLayout;
    this.titleLabel = titleLabel;
    this.updateButton = updateButton;
  }

  /**
   * Implemented by the concrete subclass; declared here so holders of this base type can set the
   * model for any layout variant.
   */
  public abstract void setBundle(@Nullable Bundle bundle);

  @Nullable
  public Bundle getBundle() {
    return mBundle;
  }

  @NonNull
  public static ViewIssueCellPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The short overloads all delegate with the default component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to the two-argument overload, which passes a null parent and attachToRoot false, so
   * the returned root is detached and gets no layout params from a parent until it is added to
   * one.
   */
  @NonNull
  public static ViewIssueCellPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewIssueCellPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When root is non-null it provides layout params for the cell's root view, whether or not
   * attachToRoot is true.
   */
  @NonNull
  public static ViewIssueCellPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on view_issue_cell_preview being bound to a subclass of this type in every layout variant.
    return (ViewIssueCellPreviewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.view_issue_cell_preview, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ViewIssueCellPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (ViewIssueCellPreviewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.view_issue_cell_preview, null, false, bindingComponent);
  }

  /**
   * Reaches ViewDataBinding's inherited static bind, whose parameter order is component, view,
   * layout id, unlike this method's view-first order.
   */
  @NonNull
  public static ViewIssueCellPreviewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must already come from view_issue_cell_preview for the cast to hold.
    return (ViewIssueCellPreviewBinding)bind(bindingComponent, view, R.layout.view_issue_cell_preview);
  }
}
