/*
 * Connects ConfirmRegisterActivity to its layout by looking up its views, wiring the close and
 * confirm buttons to their handlers and loading the email label string. unbind later reverses the
 * field and listener setup. The container and close button may be missing from the layout; the
 * labels, progress bar and confirm button may not.
 */
package com.zenvalin.magazine.activities;

import android.content.Context;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvalin.magazine.R;

public class ConfirmRegisterActivity_ViewBinding extends BaseActivity_ViewBinding
{
    private ConfirmRegisterActivity target;

    /**
     * Set only when the layout has a close button and null otherwise, which unbind checks.
     */
    private View view2131230784;
    /**
     * Always set, since the confirm button is required, so unbind clears it without a null check.
     */
    private View view2131230785;

    @UiThread
    public ConfirmRegisterActivity_ViewBinding(ConfirmRegisterActivity target) {
        // Without an explicit view, the window's decor view, which is the whole activity layout,
        // is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfirmRegisterActivity_ViewBinding(final ConfirmRegisterActivity target, View source) {
        super(target, source);

        this.target = target;

        // The optional lookup returns null instead of throwing, which is why the activity
        // null-checks the container.
        target.mLayoutContainer = Utils.findOptionalViewAsType(source, R.id.layout_container, "field 'mLayoutContainer'", RelativeLayout.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.label_name, "field 'mName'", TextView.class);
        target.mEmail = Utils.findRequiredViewAsType(source, R.id.label_email, "field 'mEmail'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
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
        // The required lookup throws if the layout has no confirm button, naming the handler in
        // its message.
        view = Utils.findRequiredView(source, R.id.button_confirm, "method 'confirmButtonPressed'");
        view2131230785 = view;
        // Rapid repeated taps are ignored, so a double tap does not start two sign-ins.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.confirmButtonPressed(clickedView);
            }
        });

        Context context = source.getContext();
        // Resolved from the view's context at bind time, filling the field declared with
        // @BindString.
        target.sEmail = context.getResources().getString(R.string.SIGNUP_EMAIL);
    }

    @Override
    public void unbind() {
        ConfirmRegisterActivity target = this.target;
        // A second unbind throws instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutContainer = null;
        target.mName = null;
        target.mEmail = null;
        target.mProgressBar = null;

        if (view2131230784 != null) {
            view2131230784.setOnClickListener(null);
            view2131230784 = null;
        }
        view2131230785.setOnClickListener(null);
        view2131230785 = null;

        super.unbind();
    }
}
