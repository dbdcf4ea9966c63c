/*
 * Feeds a RecyclerView with the issues of an IssueCollection, sorted newest first and narrowed
 * either by category or by a text search. updateIssues pulls and sorts the list and rebuilds
 * filteredIssues, while setCategory, filterIssue and the search Filter each replace
 * filteredIssues, which every count and bind reads. When not searching and the bundle's banner
 * flag is on, position 0 is a shelf header and rows are shifted by one against filteredIssues;
 * otherwise position 0 is drawn as a preview cell. The layout for plain item rows comes from a
 * static string set each time a view holder is created.
 */
package com.zenvalin.magazine.views.adapters;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.SearchableActivity;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.databinding.ViewHeaderShelfBinding;
import com.zenvalin.magazine.databinding.ViewIssueCellLargeBinding;
import com.zenvalin.magazine.databinding.ViewIssueCellPreviewBinding;
import com.zenvalin.magazine.databinding.ViewIssueCellSimpleBinding;
import com.zenvalin.magazine.databinding.ViewIssueCellSmallBinding;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.views.IssueCellView;
import com.zenvalin.magazine.views.ShelfHeaderView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IssueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private static final String TAG = "IssueAdapter";
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_PREVIEW = 1;
    public static final int ITEM_VIEW_TYPE_ITEM = 2;
    /**
     * Both start as immutable empty lists and are replaced by the updateIssues call in the
     * constructor.
     */
    private List<Issue> issues = Collections.emptyList();
    private List<Issue> filteredIssues = Collections.emptyList();
    private String category = null;
    /**
     * Static, so every IssueAdapter instance shares it, and each onCreateViewHolder call
     * overwrites it with the value for its own adapter type.
     */
    public static String issueCellType;
    private final IssueCollection issueCollection;
    private IssueFilter issueFilter;
    /**
     * When true, no header or preview offset applies and every row is a plain item mapped one to
     * one onto filteredIssues.
     */
    public boolean isSearching = false;
    private int issueAdapterType;
    private Bundle bundle;

    public interface IssueAdapterUpdate {
        void onUpdate();
    }

    /**
     * Called after each search result from the Filter has been published.
     */
    public IssueAdapterUpdate mListener;

    /**
     * Starting with the all-categories value makes the first processFilters copy every issue; the
     * bundle is read once here, but its banner flag is checked on every count, type and bind call.
     */
    public IssueAdapter(IssueCollection issueCollection, int issueAdapterType) {
        this.issueCollection = issueCollection;
        this.issueAdapterType = issueAdapterType;
        this.category = IssueCollection.ALL_CATEGORIES_STRING;
        this.bundle = ApplicationManager.getInstance().getBundle();
        updateIssues();
    }

    /**
     * The cell type must be set before bindView, which reads issueCellType to choose the layout
     * for plain items.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Select the cell type
        if (issueAdapterType == ShelfActivity.ISSUE_ADAPTER_SHELF) {
            issueCellType = ShelfActivity.ISSUE_CELL_TYPE;
        } else {
            issueCellType = SearchableActivity.ISSUE_CELL_TYPE;
        }

        View view = bindView(viewGroup, viewType);

        // Only the header type gets a ShelfHeaderView; preview and item rows both get an
        // IssueCellView, which is told its viewType.
        return viewType == ITEM_VIEW_TYPE_HEADER ? new ShelfHeaderView(view, issueCollection) : new IssueCellView(view, viewType, issueCollection);
    }

    /**
     * With the banner on and no search, adapter position p shows filteredIssues index p - 1, so
     * position 1 (the preview) shows issue 0; position 0 is the header and takes no issue.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ITEM_VIEW_TYPE_HEADER) {
            ((ShelfHeaderView) holder).update();
        } else {
            if (isSearching) {
                ((IssueCellView) holder).setIssue(getFilteredIssues().get(position));
            } else if (bundle.isAppShowBanner()) {
                ((IssueCellView) holder).setIssue(getFilteredIssues().get(position - 1));
            } else {
                ((IssueCellView) holder).setIssue(getFilteredIssues().get(position));
            }

            ((IssueCellView) holder).updateView();
        }
    }

    /**
     * For example, 5 filtered issues with the banner on and no search give 6 rows: the header plus
     * 5 issues.
     */
    @Override
    public int getItemCount() {
        if (isSearching) {
            return getFilteredIssues().size();
        } else if (bundle.isAppShowBanner()) {
            return getFilteredIssues().size() + 1;
        } else {
            return getFilteredIssues().size();
        }
    }

    /**
     * Banner on: 0 is the header, 1 the preview, the rest items. Banner off: position 0 is a
     * preview showing issue 0 itself, the rest items. While searching every row is an item.
     */
    @Override
    public int getItemViewType(int position) {
        if (isSearching) {
            return ITEM_VIEW_TYPE_ITEM;
        } else if (bundle.isAppShowBanner()) {
            if (isHeader(position)) {
                return ITEM_VIEW_TYPE_HEADER;
            } else if (isPreview(position)) {
                return ITEM_VIEW_TYPE_PREVIEW;
            } else {
                return ITEM_VIEW_TYPE_ITEM;
            }
        } else {
            if (isHeader(position)) {
                return ITEM_VIEW_TYPE_PREVIEW;
            } else {
                return ITEM_VIEW_TYPE_ITEM;
            }
        }
    }

    private boolean isHeader(int position) {
        return position == 0;
    }

    private boolean isPreview(int position) {
        return position == 1;
    }

    /**
     * Inflates through data binding and hands the bundle to each binding before returning its root
     * view. For plain items, "large" and "simple" pick their layouts and any other value falls
     * through to the small layout.
     */
    private View bindView(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            ViewHeaderShelfBinding headerShelfBinding = DataBindingUtil.inflate(inflater, R.layout.view_header_shelf, viewGroup, false);
            headerShelfBinding.setBundle(bundle);

            return headerShelfBinding.getRoot();
        } else if (viewType == ITEM_VIEW_TYPE_PREVIEW) {
            ViewIssueCellPreviewBinding previewBinder = DataBindingUtil.inflate(inflater, R.layout.view_issue_cell_preview, viewGroup, false);
            previewBinder.setBundle(bundle);

            return previewBinder.getRoot();
        } else {
            if (issueCellType.equals("large")) {
                ViewIssueCellLargeBinding issueCellLargeBinder = DataBindingUtil.inflate(inflater, R.layout.view_issue_cell_large, viewGroup, false);
                issueCellLargeBinder.setBundle(bundle);

                return issueCellLargeBinder.getRoot();
            } else if (issueCellType.equals("simple")){
                ViewIssueCellSimpleBinding issueCellSimpleBinder = DataBindingUtil.inflate(inflater, R.layout.view_issue_cell_simple, viewGroup, false);
                issueCellSimpleBinder.setBundle(bundle);

                return issueCellSimpleBinder.getRoot();
            } else {
                ViewIssueCellSmallBinding issueCellSmallBinder = DataBindingUtil.inflate(inflater, R.layout.view_issue_cell_small, viewGroup, false);
                issueCellSmallBinder.setBundle(bundle);

                return issueCellSmallBinder.getRoot();
            }
        }
    }

    /**
     * Rebuilds filteredIssues from the full sorted list, so any search result held there is
     * dropped.
     */
    public void setCategory(String category) {
        this.category = category;
        processFilters();
        notifyDataSetChanged();
    }

    /**
     * Gives 0 when the collection has no category list; otherwise indexOf yields -1 if the current
     * category is not in it.
     */
    public int getCategoryIndex() {
        return issueCollection.getCategories() == null ? 0 : issueCollection.getCategories().indexOf(category);
    }

    /**
     * Does not notify the RecyclerView; callers do that. The all-categories case copies the list
     * so that later writes to filteredIssues leave issues untouched, and the category case keeps
     * the sorted order.
     */
    public void processFilters() {
        if (category.equals(IssueCollection.ALL_CATEGORIES_STRING)) {
            this.filteredIssues = new ArrayList<>(this.issues);
        } else {
            this.filteredIssues = new ArrayList<>();
            for (Issue result : this.issues) {
                if (result.isInCategory(category)) {
                    getFilteredIssues().add(result);
                }
            }
        }
    }

    /**
     * Installs the given list as it stands, without copying it.
     */
    public void filterIssue(List<Issue> result) {
        this.filteredIssues = result;
        notifyDataSetChanged();
    }

    public void updateIssues() {
        updateIssues(true);
    }

    /**
     * Passing false lets a caller rebuild the data now and notify the RecyclerView later.
     */
    public void updateIssues(boolean refresh) {
        this.issues = issueCollection.getIssues();
        sortByDate();
        processFilters();

        if (refresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Sorts the list returned by getIssues in place. Reversing the date comparator puts the newest
     * first and undated issues last; a null or empty list is left alone.
     */
    public void sortByDate() {
        if (this.issues != null && this.issues.size() > 0) {
            Collections.sort(this.issues, Collections.reverseOrder(new IssueDateComparator()));
        }
    }

    public List<Issue> getFilteredIssues() {
        return filteredIssues;
    }

    @Override
    public Filter getFilter() {
        if (issueFilter == null) {
            issueFilter = new IssueFilter();
        }
        return issueFilter;
    }

    private class IssueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence filter) {
            FilterResults filterResults = new FilterResults();

            if ((filter != null) && (filter.length() > 0)) {

                ArrayList<Issue> arrIssue = new ArrayList<>();

                for (Issue issue : issues) {
                    if ((issue.getTitle().toLowerCase().contains(filter.toString().toLowerCase())) ||
                            (issue.getInfo().toLowerCase().contains(filter.toString().toLowerCase()))) {
                        arrIssue.add(issue);
                    }
                }

                filterResults.count = arrIssue.size();
                filterResults.values = arrIssue;

            } else {
                filterResults.count = issues.size();
                filterResults.values = new ArrayList<>(issues);
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence filter, FilterResults results) {
            // Runs on the UI thread; the listener is called only after the adapter has been
            // notified of the new list.
            filteredIssues = (ArrayList<Issue>) results.values;
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onUpdate();
            }
        }
    }

    private class IssueDateComparator implements Comparator<Issue> {
        @Override
        public int compare(Issue issueOne, Issue issueTwo) {
            // An issue without a date counts as older than any dated one.
            if (issueOne.getObjDate() != null && issueTwo.getObjDate() != null) {
                return issueOne.getObjDate().compareTo(issueTwo.getObjDate());
            }
            // Boolean.compare(false, true) is -1, so an undated issueOne against a dated issueTwo
            // gives -1, a dated one against an undated one gives 1, and two undated issues give 0.
            return Boolean.compare(issueOne.getObjDate() != null, issueTwo.getObjDate() != null);
        }
    }
}
