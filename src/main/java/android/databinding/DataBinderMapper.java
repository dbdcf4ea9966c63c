/*
 * Resolves data binding classes for the seven layouts handled here, in both directions.
 * getDataBinder takes a layout id and the inflated root view, reads the root's tag, and constructs
 * the binding class for the variant that tag names. getLayoutId turns such a tag back into the
 * layout id, and every variant of a layout gets the same id. convertBrIdToString turns a BR field
 * id into its property name through a table kept in BR order. The mapper holds no state of its
 * own, and InnerBrLookup's table is built only on its first use.
 */
package android.databinding;

import com.zenvalin.magazine.BR;

/**
 * The mapper DataBindingUtil creates once. It turns a layout id, and the layout tag that the root
 * of each binding layout carries ("layout/<name>_0", "layout-large/<name>_0",
 * "layout-xlarge/<name>_0"), into the binding class written for that layout variant.
 */
class DataBinderMapper  {
    // The app's minSdkVersion. ViewDataBinding keeps its binding in a view tag id from API 14 on.
    final static int TARGET_MIN_SDK = 19;
    /**
     * There are no instance fields, so construction does nothing and one instance can answer every
     * lookup.
     */
    public DataBinderMapper() {
    }
    /**
     * Picks the case by layout id, then compares the root view's tag to each variant tag of that
     * layout and constructs the first match, passing the component and view through unchanged. A
     * tag that is null, or that matches no variant, throws; only a layout id outside the seven
     * cases returns null.
     */
    public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        // Case labels must be compile-time constants, so this switch relies on the R.layout fields
        // being static final.
        switch(layoutId) {
                case com.zenvalin.magazine.R.layout.activity_shelf:
 {
                        // Each case body has its own braces so its final tag variable is scoped to
                        // that case; without them the repeated declarations would collide in the
                        // switch's single scope.
                        final Object tag = view.getTag();
                        // A missing tag fails with a plain RuntimeException before any comparison.
                        // A present but unknown tag falls to the IllegalArgumentException below,
                        // so the two failures differ in type and message.
                        if(tag == null) throw new java.lang.RuntimeException("view must have a tag");
                    // Calling equals on the literal lets a tag of any type be compared: a
                    // non-String tag just fails to match and reaches the throw instead of causing
                    // a cast error.
                    if ("layout/activity_shelf_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ActivityShelfBindingImpl(bindingComponent, view);
                    }
                        // A tag from no known variant means the view was not inflated from this layout.
                        throw new java.lang.IllegalArgumentException("The tag for activity_shelf is invalid. Received: " + tag);
                }
                // One layout id covers three resource variants, and the tag on the inflated root
                // decides which binding class is built. For example, a root tagged
                // "layout-large/content_shelf_0" gets ContentShelfBindingLargeImpl. The tags are
                // distinct, so the order of the three checks does not change the result.
                case com.zenvalin.magazine.R.layout.content_shelf:
 {
                        final Object tag = view.getTag();
                        if(tag == null) throw new java.lang.RuntimeException("view must have a tag");
                    if ("layout/content_shelf_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ContentShelfBindingImpl(bindingComponent, view);
                    }
                    if ("layout-large/content_shelf_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ContentShelfBindingLargeImpl(bindingComponent, view);
                    }
                    if ("layout-xlarge/content_shelf_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ContentShelfBindingXlargeImpl(bindingComponent, view);
                    }
                        // A tag from no known variant means the view was not inflated from this layout.
                        throw new java.lang.IllegalArgumentException("The tag for content_shelf is invalid. Received: " + tag);
                }
                // Only the plain layout tag is accepted here, so a root tagged from any qualified
                // folder, such as "layout-large/view_header_shelf_0", reaches the throw.
                case com.zenvalin.magazine.R.layout.view_header_shelf:
 {
                        final Object tag = view.getTag();
                        if(tag == null) throw new java.lang.RuntimeException("view must have a tag");
                    if ("layout/view_header_shelf_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ViewHeaderShelfBindingImpl(bindingComponent, view);
                    }
                        // A tag from no known variant means the view was not inflated from this layout.
                        throw new java.lang.IllegalArgumentException("The tag for view_header_shelf is invalid. Received: " + tag);
                }
                // The "large" in this layout's name belongs to its resource name and is separate
                // from the layout-large qualifier. "layout-large/view_issue_cell_large_0" selects
                // ViewIssueCellLargeBindingLargeImpl, while "layout/view_issue_cell_large_0"
                // selects ViewIssueCellLargeBindingImpl.
                case com.zenvalin.magazine.R.layout.view_issue_cell_large:
 {
                        final Object tag = view.getTag();
                        if(tag == null) throw new java.lang.RuntimeException("view must have a tag");
                    if ("layout/view_issue_cell_large_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ViewIssueCellLargeBindingImpl(bindingComponent, view);
                    }
                    if ("layout-large/view_issue_cell_large_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ViewIssueCellLargeBindingLargeImpl(bindingComponent, view);
                    }
                    if ("layout-xlarge/view_issue_cell_large_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ViewIssueCellLargeBindingXlargeImpl(bindingComponent, view);
                    }
                        // A tag from no known variant means the view was not inflated from this layout.
                        throw new java.lang.IllegalArgumentException("The tag for view_issue_cell_large is invalid. Received: " + tag);
                }
                case com.zenvalin.magazine.R.layout.view_issue_cell_preview:
 {
                        final Object tag = view.getTag();
                        if(tag == null) throw new java.lang.RuntimeException("view must have a tag");
                    if ("layout/view_issue_cell_preview_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ViewIssueCellPreviewBindingImpl(bindingComponent, view);
                    }
                    if ("layout-large/view_issue_cell_preview_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ViewIssueCellPreviewBindingLargeImpl(bindingComponent, view);
                    }
                    if ("layout-xlarge/view_issue_cell_preview_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ViewIssueCellPreviewBindingXlargeImpl(bindingComponent, view);
                    }
                        // A tag from no known variant means the view was not inflated from this layout.
                        throw new java.lang.IllegalArgumentException("The tag for view_issue_cell_preview is invalid. Received: " + tag);
                }
                case com.zenvalin.magazine.R.layout.view_issue_cell_simple:
 {
                        final Object tag = view.getTag();
                        if(tag == null) throw new java.lang.RuntimeException("view must have a tag");
                    if ("layout/view_issue_cell_simple_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ViewIssueCellSimpleBindingImpl(bindingComponent, view);
                    }
                    if ("layout-large/view_issue_cell_simple_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ViewIssueCellSimpleBindingLargeImpl(bindingComponent, view);
                    }
                    if ("layout-xlarge/view_issue_cell_simple_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ViewIssueCellSimpleBindingXlargeImpl(bindingComponent, view);
                    }
                        // A tag from no known variant means the view was not inflated from this layout.
                        throw new java.lang.IllegalArgumentException("The tag for view_issue_cell_simple is invalid. Received: " + tag);
                }
                case com.zenvalin.magazine.R.layout.view_issue_cell_small:
 {
                        final Object tag = view.getTag();
                        if(tag == null) throw new java.lang.RuntimeException("view must have a tag");
                    if ("layout/view_issue_cell_small_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ViewIssueCellSmallBindingImpl(bindingComponent, view);
                    }
                    if ("layout-large/view_issue_cell_small_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ViewIssueCellSmallBindingLargeImpl(bindingComponent, view);
                    }
                    if ("layout-xlarge/view_issue_cell_small_0".equals(tag)) {
                            return new com.zenvalin.magazine.databinding.ViewIssueCellSmallBindingXlargeImpl(bindingComponent, view);
                    }
                        // A tag from no known variant means the view was not inflated from this layout.
                        throw new java.lang.IllegalArgumentException("The tag for view_issue_cell_small is invalid. Received: " + tag);
                }
        }
        // Reached only when layoutId matches none of the cases, since every case either returns or
        // throws; an unknown layout gets null instead of an exception.
        return null;
    }
    /**
     * The switch has no cases, so this multi-view overload returns null for every layout id,
     * including the seven the single-view overload handles.
     */
    android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        // Only merge layouts bind several root views, and no binding layout here is a merge.
        switch(layoutId) {
        }
        return null;
    }
    /**
     * Inverse of the tag checks in getDataBinder: each of the seventeen known tags returns its
     * layout id, all variants of a layout share that id, and any other tag returns 0. For example,
     * "layout-xlarge/view_issue_cell_small_0" gives R.layout.view_issue_cell_small.
     */
    int getLayoutId(String tag) {
        // 0 tells DataBindingUtil.bind that the view is not a binding layout root.
        if (tag == null) {
            return 0;
        }
        // Switching on String.hashCode lets one int switch pick the single candidate tag instead
        // of comparing the input with each of the seventeen strings in turn.
        final int code = tag.hashCode();
        switch(code) {
            case 1478156912: {
                // Each case still confirms the full text with equals, because different strings
                // can share a hash code.
                if(tag.equals("layout/activity_shelf_0")) {
                    return com.zenvalin.magazine.R.layout.activity_shelf;
                }
                // A hash hit whose text differs leaves the switch here and ends at the final
                // return of 0.
                break;
            }
            case -1879245648: {
                if(tag.equals("layout/content_shelf_0")) {
                    return com.zenvalin.magazine.R.layout.content_shelf;
                }
                break;
            }
            case -2092226466: {
                if(tag.equals("layout-large/content_shelf_0")) {
                    return com.zenvalin.magazine.R.layout.content_shelf;
                }
                break;
            }
            case -676529332: {
                if(tag.equals("layout-xlarge/content_shelf_0")) {
                    return com.zenvalin.magazine.R.layout.content_shelf;
                }
                break;
            }
            case -1374271970: {
                if(tag.equals("layout/view_header_shelf_0")) {
                    return com.zenvalin.magazine.R.layout.view_header_shelf;
                }
                break;
            }
            case -1264841750: {
                if(tag.equals("layout/view_issue_cell_large_0")) {
                    return com.zenvalin.magazine.R.layout.view_issue_cell_large;
                }
                break;
            }
            case -1089295976: {
                if(tag.equals("layout-large/view_issue_cell_large_0")) {
                    return com.zenvalin.magazine.R.layout.view_issue_cell_large;
                }
                break;
            }
            case 488746630: {
                if(tag.equals("layout-xlarge/view_issue_cell_large_0")) {
                    return com.zenvalin.magazine.R.layout.view_issue_cell_large;
                }
                break;
            }
            case -1628287561: {
                if(tag.equals("layout/view_issue_cell_preview_0")) {
                    return com.zenvalin.magazine.R.layout.view_issue_cell_preview;
                }
                break;
            }
            case -432523291: {
                if(tag.equals("layout-large/view_issue_cell_preview_0")) {
                    return com.zenvalin.magazine.R.layout.view_issue_cell_preview;
                }
                break;
            }
            case -57034413: {
                if(tag.equals("layout-xlarge/view_issue_cell_preview_0")) {
                    return com.zenvalin.magazine.R.layout.view_issue_cell_preview;
                }
                break;
            }
            case 1429825765: {
                if(tag.equals("layout/view_issue_cell_simple_0")) {
                    return com.zenvalin.magazine.R.layout.view_issue_cell_simple;
                }
                break;
            }
            case -1718189833: {
                if(tag.equals("layout-large/view_issue_cell_simple_0")) {
                    return com.zenvalin.magazine.R.layout.view_issue_cell_simple;
                }
                break;
            }
            case -43509303: {
                if(tag.equals("layout-xlarge/view_issue_cell_simple_0")) {
                    return com.zenvalin.magazine.R.layout.view_issue_cell_simple;
                }
                break;
            }
            case 980722358: {
                if(tag.equals("layout/view_issue_cell_small_0")) {
                    return com.zenvalin.magazine.R.layout.view_issue_cell_small;
                }
                break;
            }
            case 1156268132: {
                if(tag.equals("layout-large/view_issue_cell_small_0")) {
                    return com.zenvalin.magazine.R.layout.view_issue_cell_small;
                }
                break;
            }
            case -1560656558: {
                if(tag.equals("layout-xlarge/view_issue_cell_small_0")) {
                    return com.zenvalin.magazine.R.layout.view_issue_cell_small;
                }
                break;
            }
        }
        // Reached for any tag whose hash matches no case, or whose hash matched but whose text did
        // not.
        return 0;
    }
    /**
     * Uses the id as an index into InnerBrLookup.sKeys, so 29 (BR.bundle) gives "bundle" and 0
     * gives "_all".
     */
    String convertBrIdToString(int id) {
        // Guards both ends of the 36-entry array: a negative id, or one of 36 or more, returns
        // null instead of throwing ArrayIndexOutOfBoundsException.
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }
    /**
     * Because this is a nested class, Java's class initialization rules build the name array only
     * when convertBrIdToString first touches it, not when the mapper is loaded.
     */
    private static class InnerBrLookup {
        // Indexed by the BR ids, so the order is the order of BR.
        static String[] sKeys = new String[]{
            "_all"
            ,"accessToken"
            ,"appActionButtonBackgroundColor"
            ,"appActionButtonTitleColor"
            ,"appArchiveButtonBackgroundColor"
            ,"appArchiveButtonTitleColor"
            ,"appBannerBackgroundColor"
            ,"appBannerImage"
            ,"appBannerImageSize"
            ,"appBanners"
            ,"appIcon"
            ,"appId"
            ,"appIssueCellBackgroundColor"
            ,"appIssueCellType"
            ,"appIssueCoverBackgroundColor"
            ,"appIssueInfoColor"
            ,"appIssueTitleColor"
            ,"appNavBackgroundColor"
            ,"appNavButtonColor"
            ,"appNavTitleColor"
            ,"appPreviewBackgroundColor"
            ,"appPreviewInfoColor"
            ,"appPreviewTitleColor"
            ,"appShelfColorBottom"
            ,"appShelfColorTop"
            ,"appShelfImage"
            ,"appSubscribeButtonBackgroundColor"
            ,"appSubscribeButtonTitleColor"
            ,"appSubscriptions"
            ,"bundle"
            ,"emailReplyTo"
            ,"emailSenderName"
            ,"featureGraphic"
            ,"gradientDrawable"
            ,"hash"
            ,"shelfImageRepeat"};
    }
}
