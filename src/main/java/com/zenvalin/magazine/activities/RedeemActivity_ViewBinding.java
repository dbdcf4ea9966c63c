/*
 * Binds a RedeemActivity's optional layout container, its progress bar and its code input, plus an
 * optional close button and a required redeem button. Clicks on these buttons go through
 * debouncing listeners to closeButtonPressed or redeemCodeButtonPressed. unbind clears the fields
 * and listeners before the parent's unbind runs.
 */
package com.zenvalin.magazine.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class RedeemActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RedeemActivity target;

  private View buttonCloseView;

  private View buttonRedeemView;

  @UiThread
  public RedeemActivity_ViewBinding(RedeemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedeemActivity_ViewBinding(final RedeemActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findOptionalViewAsType leaves mLayoutContainer null when the id is absent, but it still
    // throws if the view found has the wrong type.
    target.mLayoutContainer = Utils.findOptionalViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mRedeemCode = Utils.findRequiredViewAsType(source, R.id.input_redeem_code, "field 'mRedeemCode'", EditText.class);
    // The close button is optional, so it is stored and wired only when the layout contains it.
    view = source.findViewById(R.id.button_close);
    if (view != null) {
      buttonCloseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.closeButtonPressed(p0);
        }
      });
    }
    // The redeem button is required. This lookup throws if it is missing, so once the constructor
    // returns, buttonRedeemView is set.
    view = Utils.findRequiredView(source, R.id.button_redeem, "method 'redeemCodeButtonPressed'");
    buttonRedeemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.redeemCodeButtonPressed(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RedeemActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContainer = null;
    target.mProgressBar = null;
    target.mRedeemCode = null;

    if (buttonCloseView != null) {
      buttonCloseView.setOnClickListener(null);
      buttonCloseView = null;
    }
    // Unlike the close button, this one needs no null check, because the constructor either set it
    // or threw.
    buttonRedeemView.setOnClickListener(null);
    buttonRedeemView = null;

    super.unbind();
  }
}
