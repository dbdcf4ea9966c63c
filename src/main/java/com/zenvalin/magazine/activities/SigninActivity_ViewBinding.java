/*
 * Binds SigninActivity's view fields and click handlers to views found under a root view, and
 * undoes that binding in unbind. The constructor lets the base binding run first, then fills the
 * activity's view fields and wires four buttons to the activity's handler methods. Each button is
 * kept in a field so unbind can later detach its listener. Unbind may run once, after
 * construction: it clears the activity's fields, detaches the listeners, then calls the base
 * unbind.
 */
package com.zenvalin.magazine.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class SigninActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held so unbind can clear the activity's fields; it is set to null during unbind, which marks
   * this binding as spent.
   */
  private SigninActivity target;

  /**
   * Close button, or null when the layout has no such view; it is the only button unbind checks
   * for null.
   */
  private View view2131230784;

  private View view2131230790;

  private View view2131230789;

  private View view2131230800;

  @UiThread
  public SigninActivity_ViewBinding(SigninActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity's content
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SigninActivity_ViewBinding(final SigninActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Optional lookup, so the container stays null when the layout lacks it; the required lookups
    // below throw instead, naming the field in the message.
    target.mLayoutContainer = Utils.findOptionalViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", RelativeLayout.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'mEmail'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mPassword'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mLayoutSignup = Utils.findRequiredViewAsType(source, R.id.layout_signup, "field 'mLayoutSignup'", LinearLayout.class);
    target.mLayoutSocialLogin = Utils.findRequiredViewAsType(source, R.id.layout_social_login, "field 'mLayoutSocialLogin'", LinearLayout.class);
    // Plain findViewById rather than a required lookup, so a layout without a close button skips
    // the listener instead of failing.
    view = source.findViewById(R.id.button_close);
    if (view != null) {
      view2131230784 = view;
      // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
      // calls the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.closeButtonPressed(p0);
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.button_login, "method 'loginButtonPressed'");
    view2131230790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_forget_password, "method 'forgotButtonPressed'");
    view2131230789 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_signup, "method 'signupButtonPressed'");
    view2131230800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signupButtonPressed(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SigninActivity target = this.target;
    // A second call to unbind fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContainer = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mProgressBar = null;
    target.mLayoutSignup = null;
    target.mLayoutSocialLogin = null;

    if (view2131230784 != null) {
      view2131230784.setOnClickListener(null);
      view2131230784 = null;
    }
    // These three buttons came from required lookups, so they are non-null here and need no check.
    view2131230790.setOnClickListener(null);
    view2131230790 = null;
    view2131230789.setOnClickListener(null);
    view2131230789 = null;
    view2131230800.setOnClickListener(null);
    view2131230800 = null;

    // The base unbind runs last, after this class has cleared its own fields.
    super.unbind();
  }
}
