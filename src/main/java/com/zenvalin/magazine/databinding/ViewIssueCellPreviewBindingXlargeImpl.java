/*
 * Binds a Bundle's color properties onto one issue-cell layout. It sets text colors on the labels
 * and buttons and solid-color backgrounds on the buttons, the cell layout and the cover.
 * setBundle, or a property change reported by the observed Bundle, sets bits in mDirtyFlags and
 * asks the base class for a rebind. executeBindings later reads and clears those bits and pushes
 * only the affected colors to the views. Bit 0x1 means the Bundle reference changed and 0x2000
 * means a full refresh; every update mask includes both, and mDirtyFlags is only touched while
 * holding this binding's monitor.
 */
package com.zenvalin.magazine.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvalin.magazine.BR;

public class ViewIssueCellPreviewBindingXlargeImpl extends ViewIssueCellPreviewBinding  {

    /**
     * There are no included sub-layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views that are located by id and never
     * colored in executeBindings. These are slots 11 to 16, and the constructor reads the same
     * indices back out.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zenvalin.magazine.R.id.cirleLoadingView, 11);
        sViewsWithIds.put(com.zenvalin.magazine.R.id.infoLayout, 12);
        sViewsWithIds.put(com.zenvalin.magazine.R.id.containerAction, 13);
        sViewsWithIds.put(com.zenvalin.magazine.R.id.buttonLayout, 14);
        sViewsWithIds.put(com.zenvalin.magazine.R.id.progressLayout, 15);
        sViewsWithIds.put(com.zenvalin.magazine.R.id.subscriptionLayout, 16);
    }
    // views
    @NonNull
    private final android.support.percent.PercentRelativeLayout mboundView0;

    /**
     * mapBindings walks root into an array of 17 slots (indices 0 to 16), and the private
     * constructor unpacks it. The count must cover the highest index read, 16.
     */
    public ViewIssueCellPreviewBindingXlargeImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ViewIssueCellPreviewBindingXlargeImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves a single observed-field slot, which setBundle registers as slot 0. Each
        // cast must match the view type in the layout, or a ClassCastException is thrown here.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.LinearLayout) bindings[14]
            , (com.zenvalin.magazine.views.CircleLoadingView) bindings[11]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.Button) bindings[10]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[3]
            );
        // Tags on the expression-bound views (slots 0 to 10) are reset to null once the views are
        // held in fields. The id-located views in slots 11 to 16 keep their tags.
        this.actionButton.setTag(null);
        this.archiveButton.setTag(null);
        this.fileSizeLabel.setTag(null);
        this.infoLabel.setTag(null);
        this.issueCellLayout.setTag(null);
        this.issueCover.setTag(null);
        this.loadingLabel.setTag(null);
        // The root PercentRelativeLayout gets its own field and a cleared tag, but nothing in
        // executeBindings writes to it.
        this.mboundView0 = (android.support.percent.PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subscribeButton.setTag(null);
        this.titleLabel.setTag(null);
        this.updateButton.setTag(null);
        // Stores this binding on the root view so it can be recovered from that view later.
        setRootTag(root);
        // Replaces the all-ones field initializer with the refresh bit and schedules the first
        // pass. Views therefore get colors even before any Bundle is set; all of them are 0 while
        // mBundle is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, because 0x2000 alone is enough. Every read and update mask in
        // executeBindings contains it, so every view update runs.
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from the first flag set after a change until executeBindings clears the field.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the bundle variable belongs to this layout; any other id returns false and changes
        // nothing. A value that is not a Bundle fails the cast.
        boolean variableSet = true;
        // 29: bundle
        if (BR.bundle == variableId) {
            setBundle((com.zenvalin.magazine.models.Bundle) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBundle(@Nullable com.zenvalin.magazine.models.Bundle Bundle) {
        // Moves the change listener in slot 0 from the old Bundle to the new one, or drops it for
        // null. Later property changes then reach onFieldChange with localFieldId 0.
        updateRegistration(0, Bundle);
        this.mBundle = Bundle;
        synchronized(this) {
            // Bit 0x1 alone re-reads all twelve colors, since every mask in executeBindings
            // includes it.
            mDirtyFlags |= 0x1L;
        }
        // Tells this binding's own observers that bundle changed, then schedules the rebind.
        notifyPropertyChanged(BR.bundle);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field. Returning true tells the base class the change
        // matters so it schedules a rebind; false means the change is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeBundle((com.zenvalin.magazine.models.Bundle) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a Bundle property id into its flag bit. BR._all sets 0x1, which refreshes every color,
     * and an unknown id returns false so nothing is redrawn. For example, a change to
     * appArchiveButtonTitleColor sets 0x80, which matches only mask 0x2081, so only
     * archiveButton's text color is rewritten.
     */
    private boolean onChangeBundle(com.zenvalin.magazine.models.Bundle Bundle, int fieldId) {
        // _all
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // appPreviewBackgroundColor
        else if (fieldId == BR.appPreviewBackgroundColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // appIssueCoverBackgroundColor
        else if (fieldId == BR.appIssueCoverBackgroundColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // appActionButtonTitleColor
        else if (fieldId == BR.appActionButtonTitleColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // appActionButtonBackgroundColor
        else if (fieldId == BR.appActionButtonBackgroundColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // appIssueTitleColor
        else if (fieldId == BR.appIssueTitleColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // appIssueInfoColor
        else if (fieldId == BR.appIssueInfoColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // appArchiveButtonTitleColor
        else if (fieldId == BR.appArchiveButtonTitleColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // appArchiveButtonBackgroundColor
        else if (fieldId == BR.appArchiveButtonBackgroundColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // appPreviewTitleColor
        else if (fieldId == BR.appPreviewTitleColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // appPreviewInfoColor
        else if (fieldId == BR.appPreviewInfoColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // appSubscribeButtonTitleColor
        else if (fieldId == BR.appSubscribeButtonTitleColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        // appSubscribeButtonBackgroundColor
        else if (fieldId == BR.appSubscribeButtonBackgroundColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock. A change that arrives during this pass then
        // sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start at 0, and that 0 is what reaches the views when mBundle is null.
        int bundleAppActionButtonTitleColor = 0;
        int bundleAppActionButtonBackgroundColor = 0;
        int bundleAppPreviewInfoColor = 0;
        int bundleAppIssueInfoColor = 0;
        int bundleAppArchiveButtonTitleColor = 0;
        int bundleAppArchiveButtonBackgroundColor = 0;
        int bundleAppPreviewBackgroundColor = 0;
        int bundleAppIssueCoverBackgroundColor = 0;
        int bundleAppPreviewTitleColor = 0;
        int bundleAppSubscribeButtonTitleColor = 0;
        int bundleAppSubscribeButtonBackgroundColor = 0;
        int bundleAppIssueTitleColor = 0;
        // Read once so that the whole pass uses one Bundle, even if setBundle runs meanwhile.
        com.zenvalin.magazine.models.Bundle BundleBindingData = mBundle;

        // 0x3fff covers all fourteen bits. Each inner mask is the property's own bit plus 0x1 and
        // 0x2000; for the cover background, 0x2005 = 0x2000 | 0x4 | 0x1.
        if ((dirtyFlags & 0x3fffL) != 0) {
            if ((dirtyFlags & 0x2005L) != 0 && BundleBindingData != null) {
                    // read bundle.appIssueCoverBackgroundColor
                    bundleAppIssueCoverBackgroundColor = BundleBindingData.getAppIssueCoverBackgroundColor();
            }
            if ((dirtyFlags & 0x2081L) != 0 && BundleBindingData != null) {
                    // read bundle.appArchiveButtonTitleColor
                    bundleAppArchiveButtonTitleColor = BundleBindingData.getAppArchiveButtonTitleColor();
            }
            if ((dirtyFlags & 0x2401L) != 0 && BundleBindingData != null) {
                    // read bundle.appPreviewInfoColor
                    bundleAppPreviewInfoColor = BundleBindingData.getAppPreviewInfoColor();
            }
            if ((dirtyFlags & 0x2801L) != 0 && BundleBindingData != null) {
                    // read bundle.appSubscribeButtonTitleColor
                    bundleAppSubscribeButtonTitleColor = BundleBindingData.getAppSubscribeButtonTitleColor();
            }
            if ((dirtyFlags & 0x3001L) != 0 && BundleBindingData != null) {
                    // read bundle.appSubscribeButtonBackgroundColor
                    bundleAppSubscribeButtonBackgroundColor = BundleBindingData.getAppSubscribeButtonBackgroundColor();
            }
            if ((dirtyFlags & 0x2101L) != 0 && BundleBindingData != null) {
                    // read bundle.appArchiveButtonBackgroundColor
                    bundleAppArchiveButtonBackgroundColor = BundleBindingData.getAppArchiveButtonBackgroundColor();
            }
            if ((dirtyFlags & 0x2011L) != 0 && BundleBindingData != null) {
                    // read bundle.appActionButtonBackgroundColor
                    bundleAppActionButtonBackgroundColor = BundleBindingData.getAppActionButtonBackgroundColor();
            }
            if ((dirtyFlags & 0x2003L) != 0 && BundleBindingData != null) {
                    // read bundle.appPreviewBackgroundColor
                    bundleAppPreviewBackgroundColor = BundleBindingData.getAppPreviewBackgroundColor();
            }
            if ((dirtyFlags & 0x2021L) != 0 && BundleBindingData != null) {
                    // read bundle.appIssueTitleColor
                    bundleAppIssueTitleColor = BundleBindingData.getAppIssueTitleColor();
            }
            if ((dirtyFlags & 0x2201L) != 0 && BundleBindingData != null) {
                    // read bundle.appPreviewTitleColor
                    bundleAppPreviewTitleColor = BundleBindingData.getAppPreviewTitleColor();
            }
            if ((dirtyFlags & 0x2009L) != 0 && BundleBindingData != null) {
                    // read bundle.appActionButtonTitleColor
                    bundleAppActionButtonTitleColor = BundleBindingData.getAppActionButtonTitleColor();
            }
            if ((dirtyFlags & 0x2041L) != 0 && BundleBindingData != null) {
                    // read bundle.appIssueInfoColor
                    bundleAppIssueInfoColor = BundleBindingData.getAppIssueInfoColor();
            }
        }

        // Uses the same masks as the reads above, so a view is only written when its value was
        // just read. actionButton and updateButton share both action-button colors.
        if ((dirtyFlags & 0x2009L) != 0) {
                this.actionButton.setTextColor(bundleAppActionButtonTitleColor);
                this.updateButton.setTextColor(bundleAppActionButtonTitleColor);
        }
        if ((dirtyFlags & 0x2011L) != 0) {
                // The color int is wrapped as a solid drawable and set as the background,
                // replacing whatever background the layout gave the view.
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.actionButton, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppActionButtonBackgroundColor));
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.updateButton, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppActionButtonBackgroundColor));
        }
        if ((dirtyFlags & 0x2081L) != 0) {
                this.archiveButton.setTextColor(bundleAppArchiveButtonTitleColor);
        }
        if ((dirtyFlags & 0x2101L) != 0) {
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.archiveButton, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppArchiveButtonBackgroundColor));
        }
        if ((dirtyFlags & 0x2401L) != 0) {
                // fileSizeLabel takes the preview info color, not an issue color.
                this.fileSizeLabel.setTextColor(bundleAppPreviewInfoColor);
        }
        if ((dirtyFlags & 0x2041L) != 0) {
                this.infoLabel.setTextColor(bundleAppIssueInfoColor);
        }
        // The cell layout's background comes from the preview background color, bit 0x2.
        if ((dirtyFlags & 0x2003L) != 0) {
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.issueCellLayout, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppPreviewBackgroundColor));
        }
        if ((dirtyFlags & 0x2005L) != 0) {
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.issueCover, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppIssueCoverBackgroundColor));
        }
        if ((dirtyFlags & 0x2201L) != 0) {
                // loadingLabel takes the preview title color, bit 0x200.
                this.loadingLabel.setTextColor(bundleAppPreviewTitleColor);
        }
        if ((dirtyFlags & 0x2801L) != 0) {
                this.subscribeButton.setTextColor(bundleAppSubscribeButtonTitleColor);
        }
        if ((dirtyFlags & 0x3001L) != 0) {
                // Bit 0x1000, the subscribe background, is the only property bit checked here.
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.subscribeButton, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppSubscribeButtonBackgroundColor));
        }
        if ((dirtyFlags & 0x2021L) != 0) {
                this.titleLabel.setTextColor(bundleAppIssueTitleColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bundle
        flag 1 (0x2L): bundle.appPreviewBackgroundColor
        flag 2 (0x4L): bundle.appIssueCoverBackgroundColor
        flag 3 (0x8L): bundle.appActionButtonTitleColor
        flag 4 (0x10L): bundle.appActionButtonBackgroundColor
        flag 5 (0x20L): bundle.appIssueTitleColor
        flag 6 (0x40L): bundle.appIssueInfoColor
        flag 7 (0x80L): bundle.appArchiveButtonTitleColor
        flag 8 (0x100L): bundle.appArchiveButtonBackgroundColor
        flag 9 (0x200L): bundle.appPreviewTitleColor
        flag 10 (0x400L): bundle.appPreviewInfoColor
        flag 11 (0x800L): bundle.appSubscribeButtonTitleColor
        flag 12 (0x1000L): bundle.appSubscribeButtonBackgroundColor
        flag 13 (0x2000L): null
    flag mapping end*/
}
