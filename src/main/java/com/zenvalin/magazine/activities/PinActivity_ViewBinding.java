/*
 * Connects a PinActivity to its views: a container, the TextViews tPin0 to tPin4, a hidden
 * EditText, a progress bar, an error label and a close button. The constructor does every lookup
 * and wires the button's clicks to closeButtonPressed. unbind nulls each field and removes the
 * listener, and it may run only once for each binding.
 */
package com.zenvalin.magazine.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class PinActivity_ViewBinding implements Unbinder {
  private PinActivity target;

  /**
   * This reference is kept so that unbind can remove the listener from the same view it was set
   * on.
   */
  private View buttonCloseView;

  @UiThread
  public PinActivity_ViewBinding(PinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PinActivity_ViewBinding(final PinActivity target, View source) {
    this.target = target;

    View view;
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layoutContainer, "field 'mLayoutContainer'", RelativeLayout.class);
    target.mPin0 = Utils.findRequiredViewAsType(source, R.id.tPin0, "field 'mPin0'", TextView.class);
    target.mPin1 = Utils.findRequiredViewAsType(source, R.id.tPin1, "field 'mPin1'", TextView.class);
    target.mPin2 = Utils.findRequiredViewAsType(source, R.id.tPin2, "field 'mPin2'", TextView.class);
    target.mPin3 = Utils.findRequiredViewAsType(source, R.id.tPin3, "field 'mPin3'", TextView.class);
    target.mPin4 = Utils.findRequiredViewAsType(source, R.id.tPin4, "field 'mPin4'", TextView.class);
    target.mHiddenField = Utils.findRequiredViewAsType(source, R.id.tHiddenField, "field 'mHiddenField'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mErrorLabel = Utils.findRequiredViewAsType(source, R.id.tErrorLabel, "field 'mErrorLabel'", TextView.class);
    // One lookup serves both the field and the click handler, so the description names both in any
    // error message.
    view = Utils.findRequiredView(source, R.id.button_close, "field 'mButtonClose' and method 'closeButtonPressed'");
    // castView checks that the found view is a Button and throws if it is not.
    target.mButtonClose = Utils.castView(view, R.id.button_close, "field 'mButtonClose'", Button.class);
    buttonCloseView = view;
    // DebouncingOnClickListener ignores clicks that come right after a handled one, so a quick
    // double tap calls closeButtonPressed only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeButtonPressed(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PinActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields are cleared makes a repeated call fail on the check above.
    this.target = null;

    target.mLayoutContainer = null;
    target.mPin0 = null;
    target.mPin1 = null;
    target.mPin2 = null;
    target.mPin3 = null;
    target.mPin4 = null;
    target.mHiddenField = null;
    target.mProgressBar = null;
    target.mErrorLabel = null;
    target.mButtonClose = null;

    // The listener holds target, so it is removed here. buttonCloseView cannot be null at this
    // point, because the close button is a required lookup.
    buttonCloseView.setOnClickListener(null);
    buttonCloseView = null;
  }
}
