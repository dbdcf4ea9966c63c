/*
 * Connects a PreviewActivity to its layout. The constructor looks up each view by id, casts it
 * into the activity's field, and attaches debounced click listeners that call closeButtonPressed
 * and actionButtonPressed. It also reads sFree from the string resources. unbind reverses this by
 * nulling the fields and detaching the listeners, and it may run only once per binding.
 */
package com.zenvalin.magazine.activities;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.views.CirclePageIndicator;

public class PreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; null marks the binding as already cleared.
   */
  private PreviewActivity target;

  /**
   * Keeps the close button so unbind can remove its listener after the activity field is nulled.
   */
  private View view2131230784;

  /**
   * Keeps the action button for the same purpose.
   */
  private View view2131230783;

  @UiThread
  public PreviewActivity_ViewBinding(PreviewActivity target) {
    // With no explicit root, the window's decor view is searched, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
    // The parent binds its own fields first, against the same source view.
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws if the id is missing from source or the view has another type; the
    // quoted field name goes into the message.
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.button_close, "field 'mButtonClose' and method 'closeButtonPressed'");
    target.mButtonClose = Utils.castView(view, R.id.button_close, "field 'mButtonClose'", ImageButton.class);
    view2131230784 = view;
    // The debouncing listener drops clicks that come while one is still pending, so a quick double
    // tap calls closeButtonPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeButtonPressed(p0);
      }
    });
    target.mCoverViewPager = Utils.findRequiredViewAsType(source, R.id.coverViewPager, "field 'mCoverViewPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.mIssuePrice = Utils.findRequiredViewAsType(source, R.id.issuePrice, "field 'mIssuePrice'", TextView.class);
    target.mIssueDate = Utils.findRequiredViewAsType(source, R.id.issueDate, "field 'mIssueDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_action, "field 'mButtonAction' and method 'actionButtonPressed'");
    target.mButtonAction = Utils.castView(view, R.id.button_action, "field 'mButtonAction'", Button.class);
    view2131230783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionButtonPressed(p0);
      }
    });
    target.mLayoutIssueInfo = Utils.findRequiredViewAsType(source, R.id.layoutIssueInfo, "field 'mLayoutIssueInfo'", LinearLayout.class);
    target.mIssueTitle = Utils.findRequiredViewAsType(source, R.id.issueTitle, "field 'mIssueTitle'", TextView.class);
    target.mIssueCategory = Utils.findRequiredViewAsType(source, R.id.issueCategory, "field 'mIssueCategory'", TextView.class);
    target.mIssueDescription = Utils.findRequiredViewAsType(source, R.id.issueDescription, "field 'mIssueDescription'", TextView.class);
    Context context = source.getContext();
    // The text is read once, at bind time, from the source view's resources.
    target.sFree = context.getResources().getString(R.string.FREE_TEXT);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContainer = null;
    target.mButtonClose = null;
    target.mCoverViewPager = null;
    target.mIndicator = null;
    target.mIssuePrice = null;
    target.mIssueDate = null;
    target.mButtonAction = null;
    target.mLayoutIssueInfo = null;
    target.mIssueTitle = null;
    target.mIssueCategory = null;
    target.mIssueDescription = null;

    // Removing the listeners stops the views from holding the anonymous classes that reference
    // target.
    view2131230784.setOnClickListener(null);
    view2131230784 = null;
    view2131230783.setOnClickListener(null);
    view2131230783 = null;

    // The parent clears its bindings last.
    super.unbind();
  }
}
