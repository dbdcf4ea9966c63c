/*
 * Wraps the content_shelf layout for data binding: it holds five view references and an optional
 * Bundle, and gives static factories that either inflate R.layout.content_shelf or wrap a view
 * that is already inflated. Each shorter factory passes DataBindingUtil's default component to the
 * longer form with the same purpose. Every result is cast to ContentShelfBinding, so the object
 * returned is whichever subclass DataBindingUtil builds for the layout. Subclasses hand over the
 * views through the constructor and supply setBundle.
 */
package com.zenvalin.magazine.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.views.widgets.SwipeRefreshScrollLayout;

public abstract class ContentShelfBinding extends ViewDataBinding {
  @NonNull
  public final TextView issueBackground;

  @NonNull
  public final RecyclerView recylerView;

  @NonNull
  public final ImageView shelfBackgroundImage;

  @NonNull
  public final RelativeLayout shelfBackgroundView;

  @NonNull
  public final SwipeRefreshScrollLayout swipeRefreshLayout;

  /**
   * Backing field read by getBundle; only subclasses write it, through their setBundle.
   */
  protected Bundle mBundle;

  protected ContentShelfBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root_, int localFieldCount
      , TextView issueBackground, RecyclerView recylerView, ImageView shelfBackgroundImage,
      RelativeLayout shelfBackgroundView, SwipeRefreshScrollLayout swipeRefreshLayout) {
    super(bindingComponent, root_, localFieldCount);
    this.issueBackground = issueBackground;
    this.recylerView = recylerView;
    this.shelfBackgroundImage = shelfBackgroundImage;
    this.shelfBackgroundView = shelfBackgroundView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  public abstract void setBundle(@Nullable Bundle bundle);

  @Nullable
  public Bundle getBundle() {
    return mBundle;
  }

  @NonNull
  public static ContentShelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ContentShelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ContentShelfBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ContentShelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // attachToRoot decides whether the inflated view is added to root; the cast throws
    // ClassCastException if the layout's binding is not a ContentShelfBinding.
    return (ContentShelfBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.content_shelf, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ContentShelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent and attachToRoot false, the view is inflated on its own, so the caller must
    // add it to a hierarchy.
    return (ContentShelfBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.content_shelf, null, false, bindingComponent);
  }

  @NonNull
  public static ContentShelfBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view that must already come from content_shelf, using ViewDataBinding's protected
    // bind.
    return (ContentShelfBinding)bind(bindingComponent, view, R.layout.content_shelf);
  }
}
