/*
 * Finds a subscribe row's title, description, price and checkmark views by id in the source view
 * and stores them in the SubscribeAdapter's fields. It also reads the subscribed label from the
 * resources. unbind sets the four view fields back to null and leaves the string on the adapter.
 */
package com.zenvalin.magazine.views.adapters;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class SubscribeAdapter_ViewBinding implements Unbinder {
  private SubscribeAdapter target;

  @UiThread
  public SubscribeAdapter_ViewBinding(SubscribeAdapter target, View source) {
    this.target = target;

    target.mSubscribeTitle = Utils.findRequiredViewAsType(source, R.id.subscribe_title, "field 'mSubscribeTitle'", TextView.class);
    target.mSubscribeDescription = Utils.findRequiredViewAsType(source, R.id.subscribe_description, "field 'mSubscribeDescription'", TextView.class);
    target.mSubscribePrice = Utils.findRequiredViewAsType(source, R.id.subscribe_price, "field 'mSubscribePrice'", TextView.class);
    target.mSubscribeCheckmark = Utils.findRequiredViewAsType(source, R.id.imageView_selected, "field 'mSubscribeCheckmark'", ImageView.class);

    Context context = source.getContext();
    // Read once, from the resources of the source view's context, when binding.
    target.sSubscribed = context.getResources().getString(R.string.SUBSCRIBE_BUTTON_SUBSCRIBED_TEXT);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribeAdapter target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubscribeTitle = null;
    target.mSubscribeDescription = null;
    target.mSubscribePrice = null;
    target.mSubscribeCheckmark = null;
  }
}
