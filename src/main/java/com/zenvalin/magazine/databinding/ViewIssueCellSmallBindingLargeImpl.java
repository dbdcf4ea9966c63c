/*
 * Binds the color properties of one Bundle onto an issue cell's views: the three buttons, the
 * title, info, loading and file size labels, the cover image, and the cell layout. The constructor
 * maps views into fixed slots and calls invalidateAll. setBundle and onChangeBundle record changes
 * as bits in mDirtyFlags, and executeBindings takes and clears those bits and writes only the
 * colors they cover. Bit 0 stands for the whole Bundle, bits 1 to 7 for single colors and bit 8
 * for a full refresh, and every view update tests a mask containing bits 0 and 8. All accesses to
 * mDirtyFlags lock on this instance.
 */
package com.zenvalin.magazine.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvalin.magazine.BR;
import com.zenvalin.magazine.R;

public class ViewIssueCellSmallBindingLargeImpl extends ViewIssueCellSmallBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Views without binding expressions get slots 9 to 13, after slots 0 to 8 used by the
        // constructor casts, which is why 14 entries are requested from mapBindings.
        sViewsWithIds.put(R.id.cirleLoadingView, 9);
        sViewsWithIds.put(R.id.infoLayout, 10);
        sViewsWithIds.put(R.id.containerAction, 11);
        sViewsWithIds.put(R.id.buttonLayout, 12);
        sViewsWithIds.put(R.id.progressLayout, 13);
    }

    /**
     * Builds the 14-slot view array from root and passes it to the private constructor for
     * casting.
     */
    public ViewIssueCellSmallBindingLargeImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * The count of 1 given to super is the number of observables tracked; only local field id 0
     * holds the Bundle.
     */
    private ViewIssueCellSmallBindingLargeImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // Tags are cleared once the views sit in fields, since they were needed only to find the
        // views during mapping.
        this.actionButton.setTag(null);
        this.archiveButton.setTag(null);
        this.fileSizeLabel.setTag(null);
        this.infoLabel.setTag(null);
        this.issueCellLayout.setTag(null);
        this.issueCover.setTag(null);
        this.loadingLabel.setTag(null);
        this.titleLabel.setTag(null);
        this.updateButton.setTag(null);
        // invalidateAll runs last so the first pass sees every view field already assigned.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets bit 8 alone, discarding other bits; each mask in executeBindings includes 0x100, so
        // all seven colors are applied on the next pass.
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the writers' lock, so a bit set by another thread is observed.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.bundle is handled, and other ids return false. Under BR.bundle a non-null value
        // of a different type throws ClassCastException, and null clears the Bundle.
        boolean variableSet = true;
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
        // Registers the Bundle at local field id 0 so its change callbacks reach onFieldChange
        // with that id; null drops the earlier registration.
        updateRegistration(0, Bundle);
        this.mBundle = Bundle;
        synchronized(this) {
            // Bit 0 belongs to every mask, so any new Bundle, including null, refreshes all colors
            // on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bundle);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only id 0 is in use; other ids return false without marking anything.
        switch (localFieldId) {
            case 0 :
                return onChangeBundle((com.zenvalin.magazine.models.Bundle) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBundle(com.zenvalin.magazine.models.Bundle Bundle, int fieldId) {
        // BR._all names no single property, so bit 0 is set and every color is reread.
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
            // appIssueInfoColor sets 0x40; only mask 0x141 (0x1 | 0x40 | 0x100) contains it, so
            // just the three info labels are updated next pass.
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
        // A property this layout does not bind returns false and changes nothing.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags together under the lock means changes made during the pass
        // set new bits for a later pass rather than vanishing.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // One read of mBundle keeps the whole pass on the same object, even if setBundle runs
        // meanwhile.
        com.zenvalin.magazine.models.Bundle Bundle = mBundle;
        // Each color stays 0 if the Bundle is null, so the bound views then get color 0, fully
        // transparent.
        int appIssueCoverBackgroundColor = 0;
        int appIssueTitleColor = 0;
        int appIssueCellBackgroundColor = 0;
        int appIssueInfoColor = 0;
        int appArchiveButtonBackgroundColor = 0;
        int appActionButtonBackgroundColor2 = 0;
        int appActionButtonTitleColor2 = 0;

        // 0x1ff joins bits 0 to 8; when none is set, no getter is called.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x105 is 0x1 | 0x4 | 0x100, so the cover color is reread on a new Bundle, a change
            // to appIssueCoverBackgroundColor alone, or a full refresh.
            if ((dirtyFlags & 0x105L) != 0) {
                    if (Bundle != null) {
                        // read Bundle.appIssueCoverBackgroundColor
                        appIssueCoverBackgroundColor = Bundle.getAppIssueCoverBackgroundColor();
                    }
            }
            if ((dirtyFlags & 0x103L) != 0) {
                    if (Bundle != null) {
                        // read Bundle.appIssueCellBackgroundColor
                        appIssueCellBackgroundColor = Bundle.getAppIssueCellBackgroundColor();
                    }
            }
            if ((dirtyFlags & 0x181L) != 0) {
                    if (Bundle != null) {
                        // read Bundle.appArchiveButtonBackgroundColor
                        appArchiveButtonBackgroundColor = Bundle.getAppArchiveButtonBackgroundColor();
                    }
            }
            if ((dirtyFlags & 0x111L) != 0) {
                    if (Bundle != null) {
                        // read Bundle.appActionButtonBackgroundColor
                        appActionButtonBackgroundColor2 = Bundle.getAppActionButtonBackgroundColor();
                    }
            }
            if ((dirtyFlags & 0x121L) != 0) {
                    if (Bundle != null) {
                        // read Bundle.appIssueTitleColor
                        appIssueTitleColor = Bundle.getAppIssueTitleColor();
                    }
            }
            if ((dirtyFlags & 0x109L) != 0) {
                    if (Bundle != null) {
                        // read Bundle.appActionButtonTitleColor
                        appActionButtonTitleColor2 = Bundle.getAppActionButtonTitleColor();
                    }
            }
            if ((dirtyFlags & 0x141L) != 0) {
                    if (Bundle != null) {
                        // read Bundle.appIssueInfoColor
                        appIssueInfoColor = Bundle.getAppIssueInfoColor();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x109L) != 0) {

            // The archive button shares the action title color, so 0x109 recolors the text of all
            // three buttons together.
            this.actionButton.setTextColor(appActionButtonTitleColor2);
            this.archiveButton.setTextColor(appActionButtonTitleColor2);
            this.updateButton.setTextColor(appActionButtonTitleColor2);
        }
        if ((dirtyFlags & 0x111L) != 0) {

                // The action and update buttons share one background color converted to a
                // drawable; the archive button's background has its own mask, 0x181.
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.actionButton, android.databinding.adapters.Converters.convertColorToDrawable(appActionButtonBackgroundColor2));
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.updateButton, android.databinding.adapters.Converters.convertColorToDrawable(appActionButtonBackgroundColor2));
        }
        if ((dirtyFlags & 0x181L) != 0) {

                android.databinding.adapters.ViewBindingAdapter.setBackground(this.archiveButton, android.databinding.adapters.Converters.convertColorToDrawable(appArchiveButtonBackgroundColor));
        }
        if ((dirtyFlags & 0x141L) != 0) {

            // One info color drives the file size, info and loading labels.
            this.fileSizeLabel.setTextColor(appIssueInfoColor);
            this.infoLabel.setTextColor(appIssueInfoColor);
            this.loadingLabel.setTextColor(appIssueInfoColor);
        }
        if ((dirtyFlags & 0x103L) != 0) {

                // The cell background goes on issueCellLayout, slot 0, the root view.
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.issueCellLayout, android.databinding.adapters.Converters.convertColorToDrawable(appIssueCellBackgroundColor));
        }
        if ((dirtyFlags & 0x105L) != 0) {

                android.databinding.adapters.ViewBindingAdapter.setBackground(this.issueCover, android.databinding.adapters.Converters.convertColorToDrawable(appIssueCoverBackgroundColor));
        }
        if ((dirtyFlags & 0x121L) != 0) {

            // The title color is applied only to the title label.
            this.titleLabel.setTextColor(appIssueTitleColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bundle
        flag 1 (0x2L): appIssueCellBackgroundColor
        flag 2 (0x4L): appIssueCoverBackgroundColor
        flag 3 (0x8L): appActionButtonTitleColor
        flag 4 (0x10L): appActionButtonBackgroundColor
        flag 5 (0x20L): appIssueTitleColor
        flag 6 (0x40L): appIssueInfoColor
        flag 7 (0x80L): appArchiveButtonBackgroundColor
        flag 8 (0x100L): null
    flag mapping end*/
}
