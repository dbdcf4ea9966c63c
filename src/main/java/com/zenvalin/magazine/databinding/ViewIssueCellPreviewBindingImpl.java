/*
 * Keeps the views of an issue preview cell coloured from a Bundle model through Android data
 * binding. The public constructor collects the layout's views into a 17-slot array, hands them to
 * the superclass and calls invalidateAll, which queues a first full pass. setBundle, and
 * onChangeBundle (reached through onFieldChange when the observed bundle reports a property), only
 * set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the object's lock, rereads just the colours whose bits are set, and applies them as text
 * colours or background drawables. Every access to mDirtyFlags is synchronized on this binding.
 */
package com.zenvalin.magazine.databinding;

import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zenvalin.magazine.BR;
import com.zenvalin.magazine.R;

/**
 * In this layout titleLabel follows AppPreviewTitleColor, while fileSizeLabel and loadingLabel
 * share AppIssueInfoColor; eleven property bits sit at 0x2 to 0x800, 0x1 marks the bundle itself
 * and 0x1000 a full refresh.
 */
public class ViewIssueCellPreviewBindingImpl extends ViewIssueCellPreviewBinding  {

    /**
     * There are no included layouts, so mapBindings has no include slots to fill.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists views that have an id but no bound expression, keyed by resource id to their slot
        // in the bindings array. Slots 11 to 16 come after the bound views in slots 0 to 10, which
        // is why 17 slots are requested below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cirleLoadingView, 11);
        sViewsWithIds.put(R.id.infoLayout, 12);
        sViewsWithIds.put(R.id.containerAction, 13);
        sViewsWithIds.put(R.id.buttonLayout, 14);
        sViewsWithIds.put(R.id.progressLayout, 15);
        sViewsWithIds.put(R.id.subscriptionLayout, 16);
    }
    // views
    @NonNull
    private final android.support.percent.PercentRelativeLayout mboundView0;

    /**
     * Walks the root's view tree once through mapBindings and passes the filled array on. Root
     * must be the inflated cell layout; a view of another type in any slot makes the casts below
     * throw ClassCastException.
     */
    public ViewIssueCellPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ViewIssueCellPreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, which is only the bundle, registered at id
        // 0 by setBundle.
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
        // The bound views are now held in fields, so their tags are reset to null; setRootTag then
        // attaches this binding to the root view.
        this.actionButton.setTag(null);
        this.archiveButton.setTag(null);
        this.fileSizeLabel.setTag(null);
        this.infoLabel.setTag(null);
        this.issueCellLayout.setTag(null);
        this.issueCover.setTag(null);
        this.loadingLabel.setTag(null);
        this.mboundView0 = (android.support.percent.PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subscribeButton.setTag(null);
        this.titleLabel.setTag(null);
        this.updateButton.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the full-refresh bit and
        // schedules the first executeBindings.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs. Bit 0x1000 alone is enough because every mask tested in
     * executeBindings contains it, so any individual bits still pending would add nothing.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, including the full-refresh bit before the first pass, means executeBindings
        // still has work. The read is under the lock so it agrees with a concurrent
        // executeBindings that has just zeroed the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic entry by variable id. Only BR.bundle is accepted; any other id returns false and
     * changes nothing. A non-Bundle object passed under BR.bundle throws ClassCastException from
     * the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.bundle == variableId) {
            setBundle((com.zenvalin.magazine.models.Bundle) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Moves the observer registration at local id 0 to the new bundle (null is allowed) before
     * storing it. It then sets bit 0x1, which every mask contains, so all eleven colours are
     * reread on the next pass. notifyPropertyChanged lets anyone observing this binding see the
     * swap.
     */
    @Override
    public void setBundle(@Nullable com.zenvalin.magazine.models.Bundle Bundle) {
        updateRegistration(0, Bundle);
        this.mBundle = Bundle;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bundle);
        super.requestRebind();
    }

    /**
     * Receives the local id that updateRegistration was given. Only id 0 exists, so any other id
     * returns false and triggers no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBundle((com.zenvalin.magazine.models.Bundle) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id reported by the bundle into its dirty bit and returns true so that a
     * rebind follows. BR._all maps to 0x1 and rereads everything; an unlisted property returns
     * false and leaves the views as they are. Example: appIssueInfoColor sets 0x200, so the next
     * pass rereads only that colour and repaints fileSizeLabel and loadingLabel.
     */
    private boolean onChangeBundle(com.zenvalin.magazine.models.Bundle Bundle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.appPreviewBackgroundColor) {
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
        else if (fieldId == BR.appPreviewTitleColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.appPreviewInfoColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.appArchiveButtonTitleColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.appArchiveButtonBackgroundColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.appIssueInfoColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.appSubscribeButtonTitleColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == BR.appSubscribeButtonBackgroundColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Each local starts at 0 and stays 0 when the bundle is null, so views get colour 0, which is
     * fully transparent in Android.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int bundlePreviewBackgroundColor = 0;
        int bundleIssueCoverBackgroundColor = 0;
        int bundleActionButtonTitleColor = 0;
        int bundleActionButtonBackgroundColor = 0;
        int bundleArchiveButtonTitleColor = 0;
        int bundlePreviewInfoColor = 0;
        int bundleIssueInfoColor = 0;
        int bundleSubscribeButtonTitleColor = 0;
        int bundleSubscribeButtonBackgroundColor = 0;
        int bundlePreviewTitleColor = 0;
        int bundleArchiveButtonBackgroundColor = 0;
        // Snapshot, then clear, under the lock. A change that arrives while the views are being
        // updated sets fresh bits for the next pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        com.zenvalin.magazine.models.Bundle bundle = mBundle;

        // 0x1fff covers bits 0 to 12, so when no bit is set nothing below is read or written.
        if (((dirtyFlags & 0x1fffL) != 0)) {

                // Each mask combines the full-refresh bit 0x1000, the bundle bit 0x1 and the
                // property's own bit; here 0x1003 adds 0x2 for AppPreviewBackgroundColor.
                if (((dirtyFlags & 0x1003L) != 0)) {
                        // read bundle != null ? bundle.AppPreviewBackgroundColor : 0
                        bundlePreviewBackgroundColor = ((bundle != null) ? bundle.getAppPreviewBackgroundColor() : 0);
                }
                if (((dirtyFlags & 0x1005L) != 0)) {
                        // read bundle != null ? bundle.AppIssueCoverBackgroundColor : 0
                        bundleIssueCoverBackgroundColor = ((bundle != null) ? bundle.getAppIssueCoverBackgroundColor() : 0);
                }
                // Example: flags of 0x8 after an action-title change give 0x8 & 0x1009 = 0x8, so
                // this colour is read, while 0x8 & 0x1003 = 0 skipped the background read above.
                if (((dirtyFlags & 0x1009L) != 0)) {
                        // read bundle != null ? bundle.AppActionButtonTitleColor : 0
                        bundleActionButtonTitleColor = ((bundle != null) ? bundle.getAppActionButtonTitleColor() : 0);
                }
                if (((dirtyFlags & 0x1011L) != 0)) {
                        // read bundle != null ? bundle.AppActionButtonBackgroundColor : 0
                        bundleActionButtonBackgroundColor = ((bundle != null) ? bundle.getAppActionButtonBackgroundColor() : 0);
                }
                if (((dirtyFlags & 0x1081L) != 0)) {
                        // read bundle != null ? bundle.AppArchiveButtonTitleColor : 0
                        bundleArchiveButtonTitleColor = ((bundle != null) ? bundle.getAppArchiveButtonTitleColor() : 0);
                }
                if (((dirtyFlags & 0x1041L) != 0)) {
                        // read bundle != null ? bundle.AppPreviewInfoColor : 0
                        bundlePreviewInfoColor = ((bundle != null) ? bundle.getAppPreviewInfoColor() : 0);
                }
                if (((dirtyFlags & 0x1201L) != 0)) {
                        // read bundle != null ? bundle.AppIssueInfoColor : 0
                        bundleIssueInfoColor = ((bundle != null) ? bundle.getAppIssueInfoColor() : 0);
                }
                if (((dirtyFlags & 0x1401L) != 0)) {
                        // read bundle != null ? bundle.AppSubscribeButtonTitleColor : 0
                        bundleSubscribeButtonTitleColor = ((bundle != null) ? bundle.getAppSubscribeButtonTitleColor() : 0);
                }
                if (((dirtyFlags & 0x1801L) != 0)) {
                        // read bundle != null ? bundle.AppSubscribeButtonBackgroundColor : 0
                        bundleSubscribeButtonBackgroundColor = ((bundle != null) ? bundle.getAppSubscribeButtonBackgroundColor() : 0);
                }
                if (((dirtyFlags & 0x1021L) != 0)) {
                        // read bundle != null ? bundle.AppPreviewTitleColor : 0
                        bundlePreviewTitleColor = ((bundle != null) ? bundle.getAppPreviewTitleColor() : 0);
                }
                if (((dirtyFlags & 0x1101L) != 0)) {
                        // read bundle != null ? bundle.AppArchiveButtonBackgroundColor : 0
                        bundleArchiveButtonBackgroundColor = ((bundle != null) ? bundle.getAppArchiveButtonBackgroundColor() : 0);
                }
        }
        // The apply steps reuse the read masks, so a view is written only when its colour was just
        // read. actionButton and updateButton share one title colour.
        if ((dirtyFlags & 0x1009L) != 0) {

            this.actionButton.setTextColor(bundleActionButtonTitleColor);
            this.updateButton.setTextColor(bundleActionButtonTitleColor);
        }
        if ((dirtyFlags & 0x1011L) != 0) {

            // convertColorToDrawable wraps the colour int in a drawable so it can be set as a
            // background; both buttons get the same colour.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.actionButton, android.databinding.adapters.Converters.convertColorToDrawable(bundleActionButtonBackgroundColor));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.updateButton, android.databinding.adapters.Converters.convertColorToDrawable(bundleActionButtonBackgroundColor));
        }
        if ((dirtyFlags & 0x1081L) != 0) {

            this.archiveButton.setTextColor(bundleArchiveButtonTitleColor);
        }
        if ((dirtyFlags & 0x1101L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.archiveButton, android.databinding.adapters.Converters.convertColorToDrawable(bundleArchiveButtonBackgroundColor));
        }
        if ((dirtyFlags & 0x1201L) != 0) {

            // The issue info colour, bit 0x200, drives two labels here.
            this.fileSizeLabel.setTextColor(bundleIssueInfoColor);
            this.loadingLabel.setTextColor(bundleIssueInfoColor);
        }
        if ((dirtyFlags & 0x1041L) != 0) {

            this.infoLabel.setTextColor(bundlePreviewInfoColor);
        }
        if ((dirtyFlags & 0x1003L) != 0) {

            // The background of issueCellLayout follows AppPreviewBackgroundColor, bit 0x2; a null
            // bundle gives it a transparent drawable.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.issueCellLayout, android.databinding.adapters.Converters.convertColorToDrawable(bundlePreviewBackgroundColor));
        }
        if ((dirtyFlags & 0x1005L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.issueCover, android.databinding.adapters.Converters.convertColorToDrawable(bundleIssueCoverBackgroundColor));
        }
        if ((dirtyFlags & 0x1401L) != 0) {

            this.subscribeButton.setTextColor(bundleSubscribeButtonTitleColor);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.subscribeButton, android.databinding.adapters.Converters.convertColorToDrawable(bundleSubscribeButtonBackgroundColor));
        }
        if ((dirtyFlags & 0x1021L) != 0) {

            // titleLabel follows AppPreviewTitleColor, bit 0x20; no issue title colour is read in
            // this layout.
            this.titleLabel.setTextColor(bundlePreviewTitleColor);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bundle
        flag 1 (0x2L): bundle.AppPreviewBackgroundColor
        flag 2 (0x4L): bundle.AppIssueCoverBackgroundColor
        flag 3 (0x8L): bundle.AppActionButtonTitleColor
        flag 4 (0x10L): bundle.AppActionButtonBackgroundColor
        flag 5 (0x20L): bundle.AppPreviewTitleColor
        flag 6 (0x40L): bundle.AppPreviewInfoColor
        flag 7 (0x80L): bundle.AppArchiveButtonTitleColor
        flag 8 (0x100L): bundle.AppArchiveButtonBackgroundColor
        flag 9 (0x200L): bundle.AppIssueInfoColor
        flag 10 (0x400L): bundle.AppSubscribeButtonTitleColor
        flag 11 (0x800L): bundle.AppSubscribeButtonBackgroundColor
        flag 12 (0x1000L): null
    flag mapping end*/
}
