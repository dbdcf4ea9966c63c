/*
 * Applies color values from a Bundle to one issue-cell layout, setting the text colors and
 * backgrounds of its buttons, labels, cover image and cell container. The constructor collects the
 * views by slot, then invalidateAll marks everything dirty and requests a rebind. setBundle and
 * onChangeBundle only set bits in the shared mDirtyFlags word and ask for a rebind.
 * executeBindings later consumes those bits to decide which color getters to call and which views
 * to update. Every read and write of mDirtyFlags happens under the instance lock, so flag updates
 * from listeners and the snapshot in executeBindings do not interleave.
 */
package com.zenvalin.magazine.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvalin.magazine.BR;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.views.CircleLoadingView;

public class ViewIssueCellLargeBindingLargeImpl extends ViewIssueCellLargeBinding  {

    /**
     * No include entries are mapped for this layout, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Assigns the id-only views to binding slots 10 to 14; executeBindings never touches these
        // views, they are only handed to the base class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cirleLoadingView, 10);
        sViewsWithIds.put(R.id.infoLayout, 11);
        sViewsWithIds.put(R.id.containerAction, 12);
        sViewsWithIds.put(R.id.buttonLayout, 13);
        sViewsWithIds.put(R.id.progressLayout, 14);
    }
    // views
    @NonNull
    private final PercentRelativeLayout rootLayout;

    /**
     * mapBindings walks the root's hierarchy and fills a 15-slot array (slots 0 to 14), which the
     * private constructor unpacks by index.
     */
    public ViewIssueCellLargeBindingLargeImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ViewIssueCellLargeBindingLargeImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observables this binding listens to: the bundle, registered at
        // local field id 0. Each cast fixes a slot's view type, so a layout whose view in that
        // slot has another type fails here with ClassCastException.
        super(bindingComponent, root, 1
            , (Button) bindings[6]
            , (Button) bindings[7]
            , (LinearLayout) bindings[13]
            , (CircleLoadingView) bindings[10]
            , (RelativeLayout) bindings[12]
            , (TextView) bindings[9]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[2]
            , (TextView) bindings[8]
            , (RelativeLayout) bindings[14]
            , (TextView) bindings[4]
            , (Button) bindings[3]
            );
        // Clears the tags that mapBindings used to locate these views, so the views' tags are free
        // again after binding.
        this.actionButton.setTag(null);
        this.archiveButton.setTag(null);
        this.fileSizeLabel.setTag(null);
        this.infoLabel.setTag(null);
        this.issueCellLayout.setTag(null);
        this.issueCover.setTag(null);
        this.loadingLabel.setTag(null);
        // Slot 0 is the root PercentRelativeLayout; it is kept only in this class, not passed to
        // the base binding.
        this.rootLayout = (PercentRelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleLabel.setTag(null);
        this.updateButton.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Must come last. The field initializer leaves every bit of mDirtyFlags set, and this
        // replaces that with 0x200, so the first executeBindings applies all eight colors even
        // before any bundle is set; with no bundle they all get 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the 0x200 bit. Every mask tested in executeBindings
                // contains 0x200, so all getters are read and all views updated on the next pass.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, whether it came from invalidateAll, a bundle swap or
            // a single property change not yet executed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.bundle is recognised; any other id returns false and changes nothing, while a
        // non-Bundle value under BR.bundle throws ClassCastException at the cast.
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
    public void setBundle(@Nullable com.zenvalin.magazine.models.Bundle bundle) {
        // Moves the change listener from the previous bundle to this one under local field id 0
        // before storing it, so its later property changes reach onFieldChange; null simply drops
        // the listener.
        updateRegistration(0, bundle);
        this.mBundle = bundle;
        synchronized(this) {
            // Bit 0x1 is part of every mask in executeBindings, so a new bundle causes all eight
            // colors to be reread.
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners of this binding that its bundle variable changed, then schedules
        // executeBindings.
        notifyPropertyChanged(BR.bundle);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field id 0 is the only registration, made in setBundle; any other id returns
        // false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeBundle((com.zenvalin.magazine.models.Bundle) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id reported by the bundle into one dirty bit and returns true so a rebind
     * is requested; an unknown id returns false and leaves the flags alone. BR._all maps to 0x1,
     * which reapplies every color. Example: a change to appIssueTitleColor sets 0x20, and only the
     * 0x221 mask in executeBindings matches, so only titleLabel is recolored.
     */
    private boolean onChangeBundle(com.zenvalin.magazine.models.Bundle bundle, int fieldId) {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one locked step, so a change arriving while views are
        // being updated sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mBundle is read once, so every getter in this pass uses the same bundle even if
        // setBundle runs meanwhile.
        Bundle currentBundle = this.mBundle;
        // Each color defaults to 0; when the bundle is null the getters are skipped and the views
        // receive 0.
        int appIssueCoverBackgroundColor = 0;
        int appArchiveButtonTitleColor = 0;
        int appIssueCellBackgroundColor = 0;
        int appArchiveButtonBackgroundColor = 0;
        int appActionButtonBackgroundColor = 0;
        int appIssueTitleColor = 0;
        int appActionButtonTitleColor = 0;
        int appIssueInfoColor = 0;

        // Each mask is one property bit plus 0x1 (bundle replaced) plus 0x200 (invalidate all),
        // e.g. 0x281 = 0x200 | 0x80 | 0x1 for the archive title color. A getter runs only when its
        // own bit, a bundle swap or a full invalidation is pending.
        if ((dirtyFlags & 0x281L) != 0) {
            // read bundle != null
            boolean bundleJavaLangObjectNull = false;
            // read bundle
            com.zenvalin.magazine.models.Bundle bundle = currentBundle;
            // read bundle != null
            bundleJavaLangObjectNull = (bundle) != (null);
            if (bundleJavaLangObjectNull) {
                // read bundle.getAppArchiveButtonTitleColor()
                appArchiveButtonTitleColor = bundle.getAppArchiveButtonTitleColor();
            }
        }
        // 0x205 = 0x200 | 0x4 | 0x1, covering the cover background color.
        if ((dirtyFlags & 0x205L) != 0) {
            // read bundle != null
            boolean bundleJavaLangObjectNull_1 = false;
            // read bundle
            com.zenvalin.magazine.models.Bundle bundle_1 = currentBundle;
            // read bundle != null
            bundleJavaLangObjectNull_1 = (bundle_1) != (null);
            if (bundleJavaLangObjectNull_1) {
                // read bundle.getAppIssueCoverBackgroundColor()
                appIssueCoverBackgroundColor = bundle_1.getAppIssueCoverBackgroundColor();
            }
        }
        // 0x301 = 0x200 | 0x100 | 0x1; an archive background change alone (0x100) matches here but
        // not 0x281, so the archive title color is not reread.
        if ((dirtyFlags & 0x301L) != 0) {
            // read bundle != null
            boolean bundleJavaLangObjectNull_2 = false;
            // read bundle
            com.zenvalin.magazine.models.Bundle bundle_2 = currentBundle;
            // read bundle != null
            bundleJavaLangObjectNull_2 = (bundle_2) != (null);
            if (bundleJavaLangObjectNull_2) {
                // read bundle.getAppArchiveButtonBackgroundColor()
                appArchiveButtonBackgroundColor = bundle_2.getAppArchiveButtonBackgroundColor();
            }
        }
        if ((dirtyFlags & 0x203L) != 0) {
            // read bundle != null
            boolean bundleJavaLangObjectNull_3 = false;
            // read bundle
            com.zenvalin.magazine.models.Bundle bundle_3 = currentBundle;
            // read bundle != null
            bundleJavaLangObjectNull_3 = (bundle_3) != (null);
            if (bundleJavaLangObjectNull_3) {
                // read bundle.getAppIssueCellBackgroundColor()
                appIssueCellBackgroundColor = bundle_3.getAppIssueCellBackgroundColor();
            }
        }
        if ((dirtyFlags & 0x209L) != 0) {
            // read bundle != null
            boolean bundleJavaLangObjectNull_4 = false;
            // read bundle
            com.zenvalin.magazine.models.Bundle bundle_4 = currentBundle;
            // read bundle != null
            bundleJavaLangObjectNull_4 = (bundle_4) != (null);
            if (bundleJavaLangObjectNull_4) {
                // read bundle.getAppActionButtonTitleColor()
                appActionButtonTitleColor = bundle_4.getAppActionButtonTitleColor();
            }
        }
        if ((dirtyFlags & 0x241L) != 0) {
            // read bundle != null
            boolean bundleJavaLangObjectNull_5 = false;
            // read bundle
            com.zenvalin.magazine.models.Bundle bundle_5 = currentBundle;
            // read bundle != null
            bundleJavaLangObjectNull_5 = (bundle_5) != (null);
            if (bundleJavaLangObjectNull_5) {
                // read bundle.getAppIssueInfoColor()
                appIssueInfoColor = bundle_5.getAppIssueInfoColor();
            }
        }
        if ((dirtyFlags & 0x221L) != 0) {
            // read bundle != null
            boolean bundleJavaLangObjectNull_6 = false;
            // read bundle
            com.zenvalin.magazine.models.Bundle bundle_6 = currentBundle;
            // read bundle != null
            bundleJavaLangObjectNull_6 = (bundle_6) != (null);
            if (bundleJavaLangObjectNull_6) {
                // read bundle.getAppIssueTitleColor()
                appIssueTitleColor = bundle_6.getAppIssueTitleColor();
            }
        }
        if ((dirtyFlags & 0x211L) != 0) {
            // read bundle != null
            boolean bundleJavaLangObjectNull_7 = false;
            // read bundle
            com.zenvalin.magazine.models.Bundle bundle_7 = currentBundle;
            // read bundle != null
            bundleJavaLangObjectNull_7 = (bundle_7) != (null);
            if (bundleJavaLangObjectNull_7) {
                // read bundle.getAppActionButtonBackgroundColor()
                appActionButtonBackgroundColor = bundle_7.getAppActionButtonBackgroundColor();
            }
        }
        // The apply steps test the same masks as the reads, so a view is only updated with a value
        // read in this pass. actionButton and updateButton share one title color and one
        // background color.
        if ((dirtyFlags & 0x209L) != 0) {
            this.actionButton.setTextColor(appActionButtonTitleColor);
            this.updateButton.setTextColor(appActionButtonTitleColor);
        }
        if ((dirtyFlags & 0x281L) != 0) {
            this.archiveButton.setTextColor(appArchiveButtonTitleColor);
        }
        if ((dirtyFlags & 0x205L) != 0) {
            // convertColorToDrawable wraps the int color in a drawable, which is set as the
            // cover's background.
            ViewBindingAdapter.setBackground(this.issueCover, Converters.convertColorToDrawable(appIssueCoverBackgroundColor));
        }
        // One info color drives all three labels.
        if ((dirtyFlags & 0x241L) != 0) {
            this.fileSizeLabel.setTextColor(appIssueInfoColor);
            this.infoLabel.setTextColor(appIssueInfoColor);
            this.loadingLabel.setTextColor(appIssueInfoColor);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            ViewBindingAdapter.setBackground(this.archiveButton, Converters.convertColorToDrawable(appArchiveButtonBackgroundColor));
        }
        if ((dirtyFlags & 0x203L) != 0) {
            ViewBindingAdapter.setBackground(this.issueCellLayout, Converters.convertColorToDrawable(appIssueCellBackgroundColor));
        }
        if ((dirtyFlags & 0x221L) != 0) {
            this.titleLabel.setTextColor(appIssueTitleColor);
        }
        // Also reached on a plain invalidateAll through the 0x200 bit, like every step above.
        if ((dirtyFlags & 0x211L) != 0) {
            ViewBindingAdapter.setBackground(this.actionButton, Converters.convertColorToDrawable(appActionButtonBackgroundColor));
            ViewBindingAdapter.setBackground(this.updateButton, Converters.convertColorToDrawable(appActionButtonBackgroundColor));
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
        flag 6 (0x40L): bundle.appIssueInfoColor
        flag 7 (0x80L): bundle.appArchiveButtonTitleColor
        flag 8 (0x100L): bundle.appArchiveButtonBackgroundColor
        flag 9 (0x200L): invalidate all
    flag mapping end*/
}
