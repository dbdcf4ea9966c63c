/*
 * Binds SignupActivity's view fields, three click handlers and three label strings from views
 * under a root view, and clears the bindings on unbind. The constructor runs the base binding
 * first, looks up the views and attaches debounced listeners that call into the activity. It then
 * reads the strings from the root view's resources. Unbind is allowed once: the stored button
 * views let it detach each listener before it calls the base unbind.
 */
package com.zenvalin.magazine.activities;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class SignupActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SignupActivity target;

  private View view2131230784;

  private View view2131230800;

  private View view2131230790;

  @UiThread
  public SignupActivity_ViewBinding(SignupActivity target) {
    // Using the decor view as the root covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignupActivity_ViewBinding(final SignupActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The optional lookup leaves mLayoutContainer null when the layout has no container; the
    // required lookups below throw instead.
    target.mLayoutContainer = Utils.findOptionalViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", RelativeLayout.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'mName'", EditText.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'mEmail'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mPassword'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mTextMessage = Utils.findRequiredViewAsType(source, R.id.text_message, "field 'mTextMessage'", TextView.class);
    // The close button is looked up without requiring it, so it may be missing, in which case
    // view2131230784 stays null.
    view = source.findViewById(R.id.button_close);
    if (view != null) {
      view2131230784 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.closeButtonPressed(p0);
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.button_signup, "method 'signupButtonPressed'");
    view2131230800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signupButtonPressed(p0);
      }
    });
    // Wires the login button to signinButtonPressed, which switches to the sign-in screen.
    view = Utils.findRequiredView(source, R.id.button_login, "method 'signinButtonPressed'");
    view2131230790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signinButtonPressed(p0);
      }
    });
    // The strings come from the root view's context, so they follow that context's locale and
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.sName = res.getString(R.string.SIGNUP_NAME);
    target.sEmail = res.getString(R.string.SIGNUP_EMAIL);
    target.sPassword = res.getString(R.string.SIGNUP_PASSWORD);
  }

  @Override
  public void unbind() {
    SignupActivity target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are nulled; the string fields keep their values.
    target.mLayoutContainer = null;
    target.mName = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mProgressBar = null;
    target.mTextMessage = null;

    if (view2131230784 != null) {
      view2131230784.setOnClickListener(null);
      view2131230784 = null;
    }
    // No null check is needed here, because these views came from required lookups.
    view2131230800.setOnClickListener(null);
    view2131230800 = null;
    view2131230790.setOnClickListener(null);
    view2131230790 = null;

    super.unbind();
  }
}
