/*
 * Binds a Bundle's colors onto a compact issue-cell layout. It sets text colors on the buttons and
 * labels and solid backgrounds on the buttons, the cover and an inner RelativeLayout. setBundle,
 * or a change reported by the observed Bundle, ORs bits into mDirtyFlags and requests a rebind.
 * executeBindings then snapshots and clears the bits and updates only the views whose masks match.
 * Bit 0x1 marks a replaced Bundle and 0x100 a full refresh, and both sit in every mask.
 */
package com.zenvalin.magazine.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvalin.magazine.BR;

public class ViewIssueCellSimpleBindingImpl extends ViewIssueCellSimpleBinding  {

    /**
     * No included sub-layouts exist for mapBindings to resolve.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 8 to 10 are located by view id; these views are held by the superclass but never
     * colored here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zenvalin.magazine.R.id.cirleLoadingView, 8);
        sViewsWithIds.put(com.zenvalin.magazine.R.id.containerTitle, 9);
        sViewsWithIds.put(com.zenvalin.magazine.R.id.containerAction, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    /**
     * mapBindings fills an array of 11 slots, 0 to 10, which must reach the highest index the
     * private constructor reads.
     */
    public ViewIssueCellSimpleBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ViewIssueCellSimpleBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 gives one observed-field slot, used by setBundle as slot 0. A layout view of the
        // wrong type fails its cast here.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[6]
            , (com.zenvalin.magazine.views.CircleLoadingView) bindings[8]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[3]
            );
        // Expression-bound views have their tags reset once captured; the id-located views in
        // slots 8 to 10 are left as they are.
        this.actionButton.setTag(null);
        this.archiveButton.setTag(null);
        this.fileSizeLabel.setTag(null);
        this.issueCellLayout.setTag(null);
        this.issueCover.setTag(null);
        // The RelativeLayout in slot 1 has no superclass field, so it is kept here. It receives
        // the cell background color, while issueCellLayout (slot 0, the root) gets no color.
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.titleLabel.setTag(null);
        this.updateButton.setTag(null);
        // Records this binding on the root view for later lookup.
        setRootTag(root);
        // Overwrites the all-ones initializer with 0x100 and schedules the first pass. With
        // mBundle still null, every color written is 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is in every mask below, so this single bit forces every read and every
                // view update.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending whenever any bit is set; executeBindings resets the field to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id other than bundle returns false with no side effect, and a non-Bundle value fails
        // the cast.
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
        // Re-points the slot 0 listener at the new Bundle, or removes it for null, so its property
        // changes route to onFieldChange.
        updateRegistration(0, Bundle);
        this.mBundle = Bundle;
        synchronized(this) {
            // 0x1 is part of every mask, so replacing the Bundle re-reads all seven colors.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bundle);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered. A true result makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeBundle((com.zenvalin.magazine.models.Bundle) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a changed Bundle property to its bit; BR._all maps to 0x1 and refreshes everything. Ids
     * this layout does not use return false. For example, appIssueCoverBackgroundColor sets 0x4,
     * which matches mask 0x105 only, so only issueCover's background changes.
     */
    private boolean onChangeBundle(com.zenvalin.magazine.models.Bundle Bundle, int fieldId) {
        // _all
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // appIssueCellBackgroundColor
        else if (fieldId == BR.appIssueCellBackgroundColor) {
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
        // appArchiveButtonTitleColor
        else if (fieldId == BR.appArchiveButtonTitleColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // appArchiveButtonBackgroundColor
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
        // Snapshot and reset happen together under the lock, so bits set during the pass survive
        // for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Zero is the fallback color whenever mBundle is null.
        int bundleAppActionButtonTitleColor = 0;
        int bundleAppActionButtonBackgroundColor = 0;
        int bundleAppArchiveButtonTitleColor = 0;
        int bundleAppArchiveButtonBackgroundColor = 0;
        int bundleAppIssueCoverBackgroundColor = 0;
        int bundleAppIssueCellBackgroundColor = 0;
        int bundleAppIssueTitleColor = 0;
        // One read of mBundle keeps the pass consistent if setBundle runs during it.
        com.zenvalin.magazine.models.Bundle BundleBindingData = mBundle;

        // 0x1ff spans all nine bits. Each inner mask is the property bit plus 0x1 and 0x100; for
        // example, 0x121 = 0x100 | 0x20 | 0x1 for the issue title color.
        if ((dirtyFlags & 0x1ffL) != 0) {
            if ((dirtyFlags & 0x105L) != 0 && BundleBindingData != null) {
                    // read bundle.appIssueCoverBackgroundColor
                    bundleAppIssueCoverBackgroundColor = BundleBindingData.getAppIssueCoverBackgroundColor();
            }
            if ((dirtyFlags & 0x141L) != 0 && BundleBindingData != null) {
                    // read bundle.appArchiveButtonTitleColor
                    bundleAppArchiveButtonTitleColor = BundleBindingData.getAppArchiveButtonTitleColor();
            }
            if ((dirtyFlags & 0x103L) != 0 && BundleBindingData != null) {
                    // read bundle.appIssueCellBackgroundColor
                    bundleAppIssueCellBackgroundColor = BundleBindingData.getAppIssueCellBackgroundColor();
            }
            if ((dirtyFlags & 0x181L) != 0 && BundleBindingData != null) {
                    // read bundle.appArchiveButtonBackgroundColor
                    bundleAppArchiveButtonBackgroundColor = BundleBindingData.getAppArchiveButtonBackgroundColor();
            }
            if ((dirtyFlags & 0x111L) != 0 && BundleBindingData != null) {
                    // read bundle.appActionButtonBackgroundColor
                    bundleAppActionButtonBackgroundColor = BundleBindingData.getAppActionButtonBackgroundColor();
            }
            if ((dirtyFlags & 0x121L) != 0 && BundleBindingData != null) {
                    // read bundle.appIssueTitleColor
                    bundleAppIssueTitleColor = BundleBindingData.getAppIssueTitleColor();
            }
            if ((dirtyFlags & 0x109L) != 0 && BundleBindingData != null) {
                    // read bundle.appActionButtonTitleColor
                    bundleAppActionButtonTitleColor = BundleBindingData.getAppActionButtonTitleColor();
            }
        }

        // Masks repeat those of the reads, so each view is written only with a value read in this
        // pass. The update and action buttons share colors.
        if ((dirtyFlags & 0x109L) != 0) {
                this.actionButton.setTextColor(bundleAppActionButtonTitleColor);
                this.updateButton.setTextColor(bundleAppActionButtonTitleColor);
        }
        if ((dirtyFlags & 0x111L) != 0) {
                // Each color becomes a solid drawable that replaces the view's background.
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.actionButton, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppActionButtonBackgroundColor));
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.updateButton, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppActionButtonBackgroundColor));
        }
        if ((dirtyFlags & 0x141L) != 0) {
                this.archiveButton.setTextColor(bundleAppArchiveButtonTitleColor);
        }
        if ((dirtyFlags & 0x181L) != 0) {
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.archiveButton, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppArchiveButtonBackgroundColor));
        }
        // appIssueTitleColor drives fileSizeLabel as well as titleLabel.
        if ((dirtyFlags & 0x121L) != 0) {
                this.fileSizeLabel.setTextColor(bundleAppIssueTitleColor);
                this.titleLabel.setTextColor(bundleAppIssueTitleColor);
        }
        if ((dirtyFlags & 0x105L) != 0) {
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.issueCover, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppIssueCoverBackgroundColor));
        }
        if ((dirtyFlags & 0x103L) != 0) {
                // The cell background goes to the inner RelativeLayout, not to issueCellLayout.
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, android.databinding.adapters.Converters.convertColorToDrawable(bundleAppIssueCellBackgroundColor));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bundle
        flag 1 (0x2L): bundle.appIssueCellBackgroundColor
        flag 2 (0x4L): bundle.appIssueCoverBackgroundColor
        flag 3 (0x8L): bundle.appActionButtonTitleColor
        flag 4 (0x10L): bundle.appActionButtonBackgroundColor
        flag 5 (0x20L): bundle.appIssueTitleColor
        flag 6 (0x40L): bundle.appArchiveButtonTitleColor
        flag 7 (0x80L): bundle.appArchiveButtonBackgroundColor
        flag 8 (0x100L): null
    flag mapping end*/
}
