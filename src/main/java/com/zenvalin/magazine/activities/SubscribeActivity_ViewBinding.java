/*
 * Connects SubscribeActivity to its layout. The constructor looks up each required view by id,
 * casts it and stores it in the activity's fields. It also attaches debounced click listeners that
 * call the matching handler methods and loads the subscribed label string. Each view that gets a
 * listener is kept in a field here so that unbind can detach it. unbind clears the activity's view
 * references and listeners, then calls the parent's unbind, and may run only once.
 */
package com.zenvalin.magazine.activities;

import android.content.Context;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class SubscribeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SubscribeActivity target;

  /**
   * Views holding click listeners, kept so unbind can remove those listeners.
   */
  private View view2131230790;

  private View view2131230801;

  private View view2131230802;

  private View view2131230794;

  /**
   * Stays null when the layout has no close button.
   */
  private View view2131230784;

  @UiThread
  public SubscribeActivity_ViewBinding(SubscribeActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubscribeActivity_ViewBinding(final SubscribeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has a different type; the
    // quoted text names the field in that error.
    target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", RelativeLayout.class);
    target.mLayoutContainerInfo = Utils.findRequiredViewAsType(source, R.id.layout_container_info, "field 'mLayoutContainerInfo'", RelativeLayout.class);
    target.mLayoutContainerButtons = Utils.findRequiredViewAsType(source, R.id.layout_container_buttons, "field 'mLayoutContainerButtons'", LinearLayout.class);
    // One lookup serves as both the field value and the view that receives the listener.
    view = Utils.findRequiredView(source, R.id.button_login, "field 'mButtonLogin' and method 'loginButtonPressed'");
    target.mButtonLogin = Utils.castView(view, R.id.button_login, "field 'mButtonLogin'", Button.class);
    view2131230790 = view;
    // DebouncingOnClickListener ignores clicks that follow too quickly, so a double tap reaches
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginButtonPressed(p0);
      }
    });
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.label_title, "field 'mTextTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.button_subscribe, "field 'mButtonSubscribe' and method 'subscribeButtonPressed'");
    target.mButtonSubscribe = Utils.castView(view, R.id.button_subscribe, "field 'mButtonSubscribe'", Button.class);
    view2131230801 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subscribeButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_terms, "field 'mButtonTerms' and method 'termsButtonPressed'");
    target.mButtonTerms = Utils.castView(view, R.id.button_terms, "field 'mButtonTerms'", Button.class);
    view2131230802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.termsButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_policy, "field 'mButtonPolicy' and method 'privacyButtonPressed'");
    target.mButtonPolicy = Utils.castView(view, R.id.button_policy, "field 'mButtonPolicy'", Button.class);
    view2131230794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacyButtonPressed(p0);
      }
    });
    // A plain findViewById lets a missing close button pass without failing the binding, unlike
    // the required lookups above.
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
    Context context = source.getContext();
    // The string is read through the source view's context when binding runs.
    target.sSubscribed = context.getResources().getString(R.string.SUBSCRIBE_BUTTON_SUBSCRIBED_TEXT);
  }

  @Override
  public void unbind() {
    SubscribeActivity target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContainer = null;
    target.mLayoutContainerInfo = null;
    target.mLayoutContainerButtons = null;
    target.mButtonLogin = null;
    target.mTextTitle = null;
    target.mListView = null;
    target.mImageView = null;
    target.mButtonSubscribe = null;
    target.mButtonTerms = null;
    target.mButtonPolicy = null;

    // Removing the listeners drops their hold on the activity they call into.
    view2131230790.setOnClickListener(null);
    view2131230790 = null;
    view2131230801.setOnClickListener(null);
    view2131230801 = null;
    view2131230802.setOnClickListener(null);
    view2131230802 = null;
    view2131230794.setOnClickListener(null);
    view2131230794 = null;
    // This null check matches the optional close button lookup in the constructor.
    if (view2131230784 != null) {
      view2131230784.setOnClickListener(null);
      view2131230784 = null;
    }

    // The parent's bindings are cleared last, after this class's own.
    super.unbind();
  }
}
