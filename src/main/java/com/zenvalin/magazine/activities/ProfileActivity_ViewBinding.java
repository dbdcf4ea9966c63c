/*
 * Connects ProfileActivity's annotated fields and click handlers to the views of its layout, and
 * disconnects them again. The constructor looks up each view in source, casts it to the field's
 * type and assigns it. For each view with a handler it installs a listener that forwards to the
 * activity's method, and keeps that view in a field of its own so unbind can remove the listener.
 * layout_container and button_close are optional and may be absent, while every other view is
 * required. unbind reverses this work once and rejects a second call.
 */
package com.zenvalin.magazine.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class ProfileActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind, which uses null here to detect a second call.
   */
  private ProfileActivity target;

  private View view2131231065;

  private View view2131230798;

  private View view2131230787;

  private View view2131230786;

  private View view2131230788;

  private View view2131230784;

  private View view2131230799;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // With only the activity given, the search for views starts at its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    // The base binding runs first so the superclass's own views are bound before this class binds
    // its views.
    super(target, source);

    this.target = target;

    View view;
    // The optional lookup leaves the field null when the layout has no container, which matches
    // the @Nullable field.
    target.mLayoutContainer = Utils.findOptionalViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", RelativeLayout.class);
    target.mFullname = Utils.findRequiredViewAsType(source, R.id.input_fullname, "field 'mFullname'", EditText.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'mEmail'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mPassword'", EditText.class);
    target.mLabelNewsletter = Utils.findRequiredViewAsType(source, R.id.label_newsletter, "field 'mLabelNewsletter'", TextView.class);
    // A required lookup throws, with a message naming the field and method, when the view is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.switch_newsletter, "field 'mSwitchNewsletter' and method 'newsletterSwitchChanged'");
    target.mSwitchNewsletter = Utils.castView(view, R.id.switch_newsletter, "field 'mSwitchNewsletter'", SwitchCompat.class);
    view2131231065 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // castParam checks that the CompoundButton is a SwitchCompat before it is handed to
        // newsletterSwitchChanged.
        target.newsletterSwitchChanged(Utils.castParam(p0, "onCheckedChanged", 0, "newsletterSwitchChanged", 0, SwitchCompat.class), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_save, "field 'bSave' and method 'saveButtonPressed'");
    target.bSave = Utils.castView(view, R.id.button_save, "field 'bSave'", Button.class);
    view2131230798 = view;
    // The debouncing listener ignores further clicks until the one being handled has been
    // released, so a quick double tap runs saveButtonPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveButtonPressed(p0);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // The three edit buttons each get their own listener but all call enableButton; castParam
    // checks that the clicked view is a Button.
    view = Utils.findRequiredView(source, R.id.button_edit_fullname, "method 'enableButton'");
    view2131230787 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enableButton(Utils.castParam(p0, "doClick", 0, "enableButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_edit_email, "method 'enableButton'");
    view2131230786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enableButton(Utils.castParam(p0, "doClick", 0, "enableButton", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.button_edit_password, "method 'enableButton'");
    view2131230788 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enableButton(Utils.castParam(p0, "doClick", 0, "enableButton", 0, Button.class));
      }
    });
    // Looked up with plain findViewById so a layout without a close button leaves the field null
    // instead of throwing; unbind checks for null.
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
    view = Utils.findRequiredView(source, R.id.button_signout, "method 'signoutButtonPressed'");
    view2131230799 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signoutButtonPressed(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field and listener stops the views and the activity from holding
    // references to each other after unbind.
    target.mLayoutContainer = null;
    target.mFullname = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mLabelNewsletter = null;
    target.mSwitchNewsletter = null;
    target.bSave = null;
    target.mProgressBar = null;

    ((CompoundButton) view2131231065).setOnCheckedChangeListener(null);
    view2131231065 = null;
    view2131230798.setOnClickListener(null);
    view2131230798 = null;
    view2131230787.setOnClickListener(null);
    view2131230787 = null;
    view2131230786.setOnClickListener(null);
    view2131230786 = null;
    view2131230788.setOnClickListener(null);
    view2131230788 = null;
    // The close button may never have been found, so its listener is removed only when the field
    // is set.
    if (view2131230784 != null) {
      view2131230784.setOnClickListener(null);
      view2131230784 = null;
    }
    view2131230799.setOnClickListener(null);
    view2131230799 = null;

    // The superclass unbinds last, after this class has cleaned up its own views.
    super.unbind();
  }
}
