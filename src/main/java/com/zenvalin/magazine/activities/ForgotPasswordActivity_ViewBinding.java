/*
 * Butter Knife binding for ForgotPasswordActivity, layered on BaseActivity_ViewBinding. The base
 * constructor binds the shared views and strings first. This one then binds the email field, the
 * progress bar, an optional container, click handlers for two buttons and one message string.
 * unbind undoes its own part and ends with super.unbind(), which undoes the base part.
 */
package com.zenvalin.magazine.activities;

import android.content.Context;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class ForgotPasswordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ForgotPasswordActivity target;

  private View buttonBackView;

  private View buttonOpenView;

  @UiThread
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'mEmail'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mLayoutContainer = Utils.findOptionalViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", RelativeLayout.class);
    // The back button is looked up without being required, so a layout lacking it gets no back
    // handler; unbind checks buttonBackView for null for the same reason.
    view = source.findViewById(R.id.button_back);
    if (view != null) {
      buttonBackView = view;
      // Butter Knife's debouncing listener ignores further clicks until the main thread has run
      // its reset, so a fast double tap runs the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.backButtonPressed(p0);
        }
      });
    }
    // This button is required: if button_open is missing, Butter Knife throws and names
    // forgotButtonPressed in the message.
    view = Utils.findRequiredView(source, R.id.button_open, "method 'forgotButtonPressed'");
    buttonOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotButtonPressed(p0);
      }
    });

    Context context = source.getContext();
    target.sForgotPasswordMessage = context.getResources().getString(R.string.FORGOT_PASSWORD_MESSAGE);
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmail = null;
    target.mProgressBar = null;
    target.mLayoutContainer = null;

    if (buttonBackView != null) {
      buttonBackView.setOnClickListener(null);
      buttonBackView = null;
    }
    buttonOpenView.setOnClickListener(null);
    buttonOpenView = null;

    super.unbind();
  }
}
