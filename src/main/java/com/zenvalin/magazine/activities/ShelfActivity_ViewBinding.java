/*
 * Connects ShelfActivity's view fields, click handlers and string fields to its layout and
 * resources, and undoes the view part on unbind. The constructor first lets
 * BaseActivity_ViewBinding bind the inherited members. It then looks up each view by id under the
 * source view, assigns it to the matching field on the target, and attaches debouncing click
 * listeners that forward to the activity's handler methods. The four clickable views are kept in
 * fields so unbind can detach their listeners. unbind nulls the target and view fields, then calls
 * the base unbind, and may run only once.
 */
package com.zenvalin.magazine.activities;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class ShelfActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private ShelfActivity target;

  /**
   * Views that received click listeners, kept so unbind can remove those listeners.
   */
  private View buttonAccountView;
  private View buttonProfileView;
  private View layoutAccountNameView;
  private View accountNameView;

  @UiThread
  public ShelfActivity_ViewBinding(ShelfActivity target) {
    // Uses the window's decor view as the root, so the whole window is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShelfActivity_ViewBinding(final ShelfActivity target, View source) {
    // The base binding runs first and fills the members ShelfActivity inherits.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or has the wrong type; the quoted text
    // names the field in that error.
    target.mContainerMenu = Utils.findRequiredViewAsType(source, R.id.container_menu, "field 'mContainerMenu'", NestedScrollView.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    // One lookup serves both the mButtonAccount field and its click handler.
    view = Utils.findRequiredView(source, R.id.button_account, "field 'mButtonAccount' and method 'onAccountButtonClick'");
    target.mButtonAccount = Utils.castView(view, R.id.button_account, "field 'mButtonAccount'", Button.class);
    buttonAccountView = view;
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession before
    // forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_profile, "field 'mButtonProfile' and method 'onProfileButtonClick'");
    target.mButtonProfile = Utils.castView(view, R.id.button_profile, "field 'mButtonProfile'", Button.class);
    buttonProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileButtonClick(p0);
      }
    });
    target.mNavigationViewAccount = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_bottom, "field 'mNavigationViewAccount'", NavigationView.class);
    target.mLayoutAccountName = Utils.findRequiredViewAsType(source, R.id.layout_account_name, "field 'mLayoutAccountName'", RelativeLayout.class);
    target.mTextViewAccount = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'mTextViewAccount'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mContent = Utils.findRequiredView(source, android.R.id.content, "field 'mContent'");
    target.mShelfBackgroundImage = Utils.findRequiredViewAsType(source, R.id.shelfBackgroundImage, "field 'mShelfBackgroundImage'", ImageView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mIssueBackground = Utils.findRequiredViewAsType(source, R.id.issue_background, "field 'mIssueBackground'", TextView.class);
    target.mShelfBackgroundView = Utils.findRequiredViewAsType(source, R.id.shelfBackgroundView, "field 'mShelfBackgroundView'", RelativeLayout.class);
    // layout_account_name was already bound to mLayoutAccountName above; this second lookup only
    // attaches the onAccountClick listener.
    view = Utils.findRequiredView(source, R.id.layout_account_name, "method 'onAccountClick'");
    layoutAccountNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountClick(p0);
      }
    });
    // Tapping the account name goes to onProfileButtonClick, the same handler as button_profile.
    view = Utils.findRequiredView(source, R.id.account_name, "method 'onProfileButtonClick'");
    accountNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileButtonClick(p0);
      }
    });

    // Strings are read through the source view's context, not the activity's own resources.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.sClose = res.getString(R.string.TITLE_CLOSE);
    target.sPurchaseComplete = res.getString(R.string.ISSUE_PURCHASE_SUCCESSFUL_MESSAGE);
    target.sErrorPurchase = res.getString(R.string.ISSUE_PURCHASE_FAILED_TITLE);
    target.sInfoPurchaseUnlocked = res.getString(R.string.INFO_PURCHASES_UNLOCKED);
    target.sErrorDownload = res.getString(R.string.ERROR_DOWNLOAD_TASK_IO);
    target.sRestoreIssueSuccess = res.getString(R.string.RESTORE_ISSUE_SUCCESS);
    target.sRestoreIssueFailed = res.getString(R.string.RESTORE_FAILED_TITLE);
    target.sReedemCode = res.getString(R.string.SIDE_MENU_REDEEM);
    target.sMyAccount = res.getString(R.string.SIDE_MENU_MY_ACCOUNT);
    target.sLogin = res.getString(R.string.SIDE_MENU_SIGN_IN);
  }

  @Override
  public void unbind() {
    ShelfActivity target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any repeat call hits the check above.
    this.target = null;

    target.mContainerMenu = null;
    target.mNavigationView = null;
    target.mButtonAccount = null;
    target.mButtonProfile = null;
    target.mNavigationViewAccount = null;
    target.mLayoutAccountName = null;
    target.mTextViewAccount = null;
    target.mRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.mContent = null;
    target.mShelfBackgroundImage = null;
    target.mDrawerLayout = null;
    target.mIssueBackground = null;
    target.mShelfBackgroundView = null;

    // Listeners are detached so the views no longer refer back to the activity.
    buttonAccountView.setOnClickListener(null);
    buttonAccountView = null;
    buttonProfileView.setOnClickListener(null);
    buttonProfileView = null;
    layoutAccountNameView.setOnClickListener(null);
    layoutAccountNameView = null;
    accountNameView.setOnClickListener(null);
    accountNameView = null;

    // The base binding releases its own fields last.
    super.unbind();
  }
}
