/*
 * Shows a single-column list of issues that narrows as the user types in the action-bar
 * SearchView, and sends the filtered result back to the shelf. onCreate binds views, takes the
 * shared IssueCollection and builds the adapter. onCreateOptionsMenu then wires the SearchView and
 * replays the last query saved under SEARCH_HISTORY_KEY, so the adapter must already exist when
 * the menu is created. Each text change filters the adapter and saves the query. onUpdate, the
 * adapter's callback, recounts the filtered issues, toggles the list's visibility, resets the
 * stored filter and sort preferences and hands the filtered issues to ShelfActivity.instance.
 */
package com.zenvalin.magazine.activities;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.SharedPreferenceManager;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.utils.helper.ToolbarHelper;
import com.zenvalin.magazine.views.adapters.IssueAdapter;
import com.zenvalin.magazine.views.recyclers.SpaceItemDecoration;
import com.zenvalin.magazine.views.widgets.PreferenceSort;

public class SearchableActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, IssueAdapter.IssueAdapterUpdate {

    private SearchView searchView;
    private IssueCollection issueCollection;
    private IssueAdapter issueAdapter;
    /**
     * Preference key for the latest query text; it is written on every text change and read back
     * when the menu is built.
     */
    public static String SEARCH_HISTORY_KEY = "com.zenvalin.magazine.search-history-key";
    public static String ISSUE_CELL_TYPE = "large";
    private MenuItem searchMenuItem;
    private SpaceItemDecoration spaceItemDecoration;
    /**
     * Mode value passed to the IssueAdapter constructor for this screen.
     */
    public static final int ISSUE_ADAPTER_SEARCH = 2;
    /**
     * Size of the whole collection and of the adapter's filtered list; updateVisibility compares
     * the two.
     */
    private int itemCount;
    private int filteredItemCount;

    @BindView(R.id.recylerview)
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);

        setupActionBar();

        // Must run before initializeRecyclerView, because binding is what fills mRecyclerView.
        ButterKnife.bind(this);
        issueCollection = ApplicationManager.getInstance().getIssueCollection();
        initializeRecyclerView();
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ApplicationManager.getInstance().getBundle().getAppNavBackgroundColor()));
            ToolbarHelper.colorizeActionbar(actionBar, ApplicationManager.getInstance().getBundle().getAppNavButtonColor(), this);

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Associate searchable configuration with the SearchView
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Opening the view expanded lets typing start without tapping the search icon.
        searchView.setIconified(false);
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(this);

        String query = SharedPreferenceManager.getInstance().getStringWithKey(SEARCH_HISTORY_KEY);
        // Null means no query was ever stored; otherwise the saved text is put back in the field
        // and the adapter is filtered with it.
        if (query != null) {
            searchView.setQuery(query,true);
            issueAdapter.getFilter().filter(query);


        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onQueryTextSubmit(String q) {
        // Returning false leaves submit handling to the SearchView; filtering already happens on
        // each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String q) {
        // Filter.filter runs asynchronously, so the counts are refreshed later in onUpdate rather
        // than here.
        issueAdapter.getFilter().filter(q);
        SharedPreferenceManager.getInstance().saveStringWithKey(SEARCH_HISTORY_KEY, q);
        return true;
    }

    private void initializeRecyclerView() {
        // The margin comes from the live ShelfActivity instance, so this screen relies on that
        // activity existing.
        int margin = (int) ShelfActivity.instance.getIssueCellMargin();

        if (spaceItemDecoration == null) {
            spaceItemDecoration = new SpaceItemDecoration(margin, 1, false);
        } else {
            // The old decoration is removed before a new one is added, so spacing is not applied
            // twice.
            mRecyclerView.removeItemDecoration(spaceItemDecoration);
            spaceItemDecoration = new SpaceItemDecoration(margin, 1, false);
        }
        mRecyclerView.addItemDecoration(spaceItemDecoration);
        mRecyclerView.setHasFixedSize(true);


        // One span puts one issue per row; the span lookup below also returns 1 for every
        // position.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        issueAdapter = new IssueAdapter(issueCollection, ISSUE_ADAPTER_SEARCH);
        issueAdapter.isSearching = true;
        issueAdapter.mListener = this;

        // Counts are taken before the adapter is attached, so the list starts in the right
        // visibility state.
        itemCount = issueCollection.getIssues().size();
        filteredItemCount = issueAdapter.getFilteredIssues().size();
        updateVisibility();
        mRecyclerView.setAdapter(issueAdapter);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                return 1;
            }
        });
    }

    private void updateVisibility() {
        // For example, 10 issues with 10 filtered hides the list, while 10 with 3 filtered shows
        // it.
        if (itemCount == filteredItemCount) {
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Writes false to the filter-status flag and true to the sort-order flag in shared
     * preferences.
     */
    private void resetFilter() {
        SharedPreferenceManager.getInstance().saveBooleanWithKey(FilterActivity.FilterPreferenceFragment.FILTER_STATUS_KEY, false);
        SharedPreferenceManager.getInstance().saveBooleanWithKey(PreferenceSort.SORT_ORDER_KEY, true);
    }

    @Override
    public void onUpdate() {
        // Runs once filtering finishes, so the filtered size is current here.
        filteredItemCount = issueAdapter.getFilteredIssues().size();
        updateVisibility();
        resetFilter();
        // The shelf receives the same filtered list the adapter holds.
        ShelfActivity.instance.filterIssue(issueAdapter.getFilteredIssues());
    }
}
