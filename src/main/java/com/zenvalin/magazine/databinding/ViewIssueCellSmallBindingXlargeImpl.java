/*
 * Binds the colour properties of an observed Bundle model onto the views of a small issue cell.
 * setBundle and the Bundle's property-change callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes those bits, calls only the Bundle getters that the bits
 * select, and pushes the colours into text colours and backgrounds. mDirtyFlags is shared between
 * these paths and is read and written only under the instance lock. The constructor ends with
 * invalidateAll, so the first pass applies every colour.
 */
package com.zenvalin.magazine.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvalin.magazine.BR;
import com.zenvalin.magazine.R;

public class ViewIssueCellSmallBindingXlargeImpl extends ViewIssueCellSmallBinding  {

    /**
     * Null means mapBindings receives no included layouts.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View ids that have no expression bound to them, each mapped to its slot in the bindings
     * array (slots 9 to 13).
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cirleLoadingView, 9);
        sViewsWithIds.put(R.id.infoLayout, 10);
        sViewsWithIds.put(R.id.containerAction, 11);
        sViewsWithIds.put(R.id.buttonLayout, 12);
        sViewsWithIds.put(R.id.progressLayout, 13);
    }

    public ViewIssueCellSmallBindingXlargeImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 14 slots, one per view. The private constructor then casts
        // each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ViewIssueCellSmallBindingXlargeImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields. The Bundle is that single field, id 0, in
        // setBundle and onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[12]
            , (com.zenvalin.magazine.views.CircleLoadingView) bindings[9]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[2]
            );
        // The bound views are slots 0 to 8. Their tags are reset to null once mapBindings has
        // located them.
        this.actionButton.setTag(null);
        this.archiveButton.setTag(null);
        this.fileSizeLabel.setTag(null);
        this.infoLabel.setTag(null);
        this.issueCellLayout.setTag(null);
        this.issueCover.setTag(null);
        this.loadingLabel.setTag(null);
        this.titleLabel.setTag(null);
        this.updateButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x100 is the "all" bit, and every mask in
                // executeBindings contains it, so the next pass rewrites every view.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has views to update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 29 is the id of the "bundle" variable
        if (BR.bundle == variableId) {
            // Any object that is not a Bundle makes this cast throw ClassCastException. Any other
            // variable id returns false and changes nothing.
            setBundle((com.zenvalin.magazine.models.Bundle) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBundle(@Nullable com.zenvalin.magazine.models.Bundle Bundle) {
        // Moves observation under local field id 0 to the new Bundle, so its property changes
        // arrive at onFieldChange.
        updateRegistration(0, Bundle);
        this.mBundle = Bundle;
        synchronized(this) {
            // Bit 0 is part of every mask in executeBindings, so replacing the Bundle refreshes
            // all bound views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bundle);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed object. Any other id reports no change, so no rebind
        // follows.
        switch (localFieldId) {
            case 0 :
                return onChangeBundle((com.zenvalin.magazine.models.Bundle) object, fieldId);
        }
        return false;
    }
    // maps changed bundle property ids to their dirty flags
    private boolean onChangeBundle(com.zenvalin.magazine.models.Bundle BundleObj, int fieldId) {
        // Each recognised property sets its own bit and returns true so a rebind is scheduled.
        // Unknown property ids return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.appIssueCellBackgroundColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.appIssueCoverBackgroundColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.appActionButtonTitleColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.appActionButtonBackgroundColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.appIssueTitleColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.appIssueInfoColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.appArchiveButtonBackgroundColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change that arrives during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every colour defaults to 0. When mBundle is null, each dirty view receives colour 0,
        // which is fully transparent.
        int androidGraphicsColorAppActionButtonBackgroundColor = 0;
        int androidGraphicsColorAppActionButtonTitleColor = 0;
        com.zenvalin.magazine.models.Bundle Bundle = mBundle;
        int androidGraphicsColorAppArchiveButtonBackgroundColor = 0;
        int androidGraphicsColorAppIssueCoverBackgroundColor = 0;
        int androidGraphicsColorAppIssueInfoColor = 0;
        int androidGraphicsColorAppIssueCellBackgroundColor = 0;
        int androidGraphicsColorAppIssueTitleColor = 0;

        // 0x1ff covers all nine bits, from the bundle bit to the "all" bit.
        if ((dirtyFlags & 0x1ffL) != 0) {
                if (Bundle != null) {
                    // Each mask is one property bit plus bit 0 (bundle) and bit 8 (all). For
                    // example, a change to appActionButtonBackgroundColor sets 0x10. That matches
                    // 0x111 but not 0x109, so only the background getter runs.
                    if ((dirtyFlags & 0x111L) != 0) {
                        // read Bundle.appActionButtonBackgroundColor
                        androidGraphicsColorAppActionButtonBackgroundColor = Bundle.getAppActionButtonBackgroundColor();
                    }
                    if ((dirtyFlags & 0x109L) != 0) {
                        // read Bundle.appActionButtonTitleColor
                        androidGraphicsColorAppActionButtonTitleColor = Bundle.getAppActionButtonTitleColor();
                    }
                    if ((dirtyFlags & 0x181L) != 0) {
                        // read Bundle.appArchiveButtonBackgroundColor
                        androidGraphicsColorAppArchiveButtonBackgroundColor = Bundle.getAppArchiveButtonBackgroundColor();
                    }
                    if ((dirtyFlags & 0x105L) != 0) {
                        // read Bundle.appIssueCoverBackgroundColor
                        androidGraphicsColorAppIssueCoverBackgroundColor = Bundle.getAppIssueCoverBackgroundColor();
                    }
                    if ((dirtyFlags & 0x141L) != 0) {
                        // read Bundle.appIssueInfoColor
                        androidGraphicsColorAppIssueInfoColor = Bundle.getAppIssueInfoColor();
                    }
                    if ((dirtyFlags & 0x103L) != 0) {
                        // read Bundle.appIssueCellBackgroundColor
                        androidGraphicsColorAppIssueCellBackgroundColor = Bundle.getAppIssueCellBackgroundColor();
                    }
                    if ((dirtyFlags & 0x121L) != 0) {
                        // read Bundle.appIssueTitleColor
                        androidGraphicsColorAppIssueTitleColor = Bundle.getAppIssueTitleColor();
                    }
                }
        }
        // The action title colour is shared by all three buttons, including archiveButton.
        if ((dirtyFlags & 0x109L) != 0) {
                this.actionButton.setTextColor(androidGraphicsColorAppActionButtonTitleColor);
                this.archiveButton.setTextColor(androidGraphicsColorAppActionButtonTitleColor);
                this.updateButton.setTextColor(androidGraphicsColorAppActionButtonTitleColor);
        }
        if ((dirtyFlags & 0x111L) != 0) {
                // Converters.convertColorToDrawable wraps the int colour in a drawable, because
                // setBackground takes a Drawable.
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.actionButton, android.databinding.adapters.Converters.convertColorToDrawable(androidGraphicsColorAppActionButtonBackgroundColor));
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.updateButton, android.databinding.adapters.Converters.convertColorToDrawable(androidGraphicsColorAppActionButtonBackgroundColor));
        }
        // archiveButton takes its background from a separate property, while its text colour comes
        // from the action title colour above.
        if ((dirtyFlags & 0x181L) != 0) {
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.archiveButton, android.databinding.adapters.Converters.convertColorToDrawable(androidGraphicsColorAppArchiveButtonBackgroundColor));
        }
        // The info colour is shared by the file size, info and loading labels.
        if ((dirtyFlags & 0x141L) != 0) {
                this.fileSizeLabel.setTextColor(androidGraphicsColorAppIssueInfoColor);
                this.infoLabel.setTextColor(androidGraphicsColorAppIssueInfoColor);
                this.loadingLabel.setTextColor(androidGraphicsColorAppIssueInfoColor);
        }
        if ((dirtyFlags & 0x103L) != 0) {
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.issueCellLayout, android.databinding.adapters.Converters.convertColorToDrawable(androidGraphicsColorAppIssueCellBackgroundColor));
        }
        if ((dirtyFlags & 0x105L) != 0) {
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.issueCover, android.databinding.adapters.Converters.convertColorToDrawable(androidGraphicsColorAppIssueCoverBackgroundColor));
        }
        if ((dirtyFlags & 0x121L) != 0) {
                this.titleLabel.setTextColor(androidGraphicsColorAppIssueTitleColor);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bundle
        flag 1 (0x2L): bundle.appIssueCellBackgroundColor
        flag 2 (0x4L): bundle.appIssueCoverBackgroundColor
        flag 3 (0x8L): bundle.appActionButtonTitleColor
        flag 4 (0x10L): bundle.appActionButtonBackgroundColor
        flag 5 (0x20L): bundle.appIssueTitleColor
        flag 6 (0x40L): bundle.appIssueInfoColor
        flag 7 (0x80L): bundle.appArchiveButtonBackgroundColor
        flag 8 (0x100L): all
    flag mapping end*/
}
