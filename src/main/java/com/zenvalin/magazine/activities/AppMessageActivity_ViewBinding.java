/*
 * Connects AppMessageActivity to its layout by filling the container and WebView fields and wiring
 * the optional close button to closeButtonPressed. unbind reverses all of it, and binding and
 * unbinding each happen once, in that order.
 */
package com.zenvalin.magazine.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class AppMessageActivity_ViewBinding extends BaseActivity_ViewBinding
{
    private AppMessageActivity target;

    /**
     * Holds the close button only when the layout has one, so unbind knows whether a listener
     * needs clearing.
     */
    private View view2131230784;

    @UiThread
    public AppMessageActivity_ViewBinding(AppMessageActivity target) {
        // Without an explicit view, the window's decor view, which is the whole activity layout,
        // is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AppMessageActivity_ViewBinding(final AppMessageActivity target, View source) {
        super(target, source);

        this.target = target;

        // Required lookups throw if the id is missing or has another type, so both views must
        // exist in the layout.
        target.mLayoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", RelativeLayout.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.infoWebView, "field 'mWebView'", WebView.class);
        View view;
        view = source.findViewById(R.id.button_close);
        if (view != null) {
            view2131230784 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.closeButtonPressed(clickedView);
                }
            });
        }
    }

    @Override
    public void unbind() {
        AppMessageActivity target = this.target;
        // A second unbind throws instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutContainer = null;
        target.mWebView = null;

        if (view2131230784 != null) {
            view2131230784.setOnClickListener(null);
            view2131230784 = null;
        }

        super.unbind();
    }
}
