/*
 * Lets the user narrow and order the issues shown on the shelf from a preference screen. The
 * activity only styles its action bar and hosts FilterPreferenceFragment. The fragment copies the
 * issue list from ApplicationManager and keeps the checked filter titles and the chosen sort. It
 * rebuilds the visible list whenever a checkbox is clicked or the PreferenceFilter and
 * PreferenceSort widgets report a reset or an order change. Filtering always starts again from the
 * full list; sorting then reorders that result in place and hands it to ShelfActivity.instance. A
 * saved flag decides whether the checkboxes are reset to defaults or read back when the fragment
 * is created.
 */
package com.zenvalin.magazine.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.SharedPreferenceManager;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.utils.helper.ToolbarHelper;
import com.zenvalin.magazine.views.widgets.PreferenceFilter;
import com.zenvalin.magazine.views.widgets.PreferenceSort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilterActivity extends AppCompatPreferenceActivity {

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setupActionBar();
        // The fragment takes over the whole content area, so the activity has no layout of its own
        // beyond the action bar set up just before.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new FilterPreferenceFragment()).commit();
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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in setupActionBar closes this screen rather than navigating to a
        // parent; any other item goes to the default handling.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Masks out the size bits of screenLayout. The size constants rise from small to xlarge, so >=
     * matches xlarge and any larger size class.
     */
    private static boolean isXLargeTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    @Override
    public boolean onIsMultiPane() {
        return isXLargeTablet(this);
    }

    /**
     * PreferenceActivity only instantiates a fragment named in its launching intent when this
     * returns true, so only the plain PreferenceFragment class and this screen's fragment are
     * accepted.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return PreferenceFragment.class.getName().equals(fragmentName)
                || FilterPreferenceFragment.class.getName().equals(fragmentName);
    }

    @SuppressLint("SetTextI18n")
    public static class FilterPreferenceFragment extends PreferenceFragment implements PreferenceFilter.PreferenceFilterUpdate, PreferenceSort.PreferenceSortUpdate {
        /**
         * Shared-preference flag saved as true after the first checkbox click; while it is false,
         * onCreate resets every checkbox to its default.
         */
        public static String FILTER_STATUS_KEY = "com.zenvalin.magazine.filter-status-key";
        /**
         * The six filter titles, in the same order as the checkboxes inside PreferenceFilter;
         * checkbox positions are mapped to titles by index into this list.
         */
        List<String> filters;
        List<Issue> allResults;
        /**
         * Output of filterIssues, sorted in place by sortIssues and passed to the shelf.
         */
        List<Issue> visibleResults;
        /**
         * Titles of the checked filters, toggled by onPreferenceTreeClick; filterIssues reads only
         * this list, not the checkbox states.
         */
        List<String> selectedFilters;
        String selectedSort;
        String sFilterCount, sFilterByDownloaded, sFilterByPurchased, sFilterByFree, sFilterByPaid, sFilterByUnlock, sFilterBySubscribe;
        String sSortByRelease, sSortByTitle, sSortByPrice;
        List<String> sorts;
        PreferenceFilter preferenceFilter;
        PreferenceSort preferenceSort;
        /**
         * True gives newest, highest-priced or Z-first order; read from SORT_ORDER_KEY and changed
         * through onChangeOrder.
         */
        boolean isDescending;

        private IssueCollection issueCollection;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_filter);
            setHasOptionsMenu(true);

            sFilterCount = getResources().getString(R.string.FILTER_COUNT);

            sFilterByDownloaded = getResources().getString(R.string.FILTER_BY_DOWNLOADED);
            sFilterByPurchased = getResources().getString(R.string.FILTER_BY_PURCHASED);
            sFilterByFree = getResources().getString(R.string.FILTER_BY_FREE);
            sFilterByPaid = getResources().getString(R.string.FILTER_BY_PAID);
            sFilterByUnlock = getResources().getString(R.string.FILTER_BY_UNLOCK);
            sFilterBySubscribe = getResources().getString(R.string.FILTER_BY_SUBCRIBE);

            sSortByRelease = getResources().getString(R.string.SORT_BY_RELEASE);
            sSortByTitle = getResources().getString(R.string.SORT_BY_TITLE);
            sSortByPrice = getResources().getString(R.string.SORT_BY_PRICE);

            // The titles double as identifiers: a clicked preference is recognised by comparing
            // its title with these strings, so they must equal the titles used in pref_filter.
            filters = Arrays.asList(
                    sFilterByDownloaded,
                    sFilterByPurchased,
                    sFilterByFree,
                    sFilterByPaid,
                    sFilterByUnlock,
                    sFilterBySubscribe);
            sorts = Arrays.asList(sSortByRelease, sSortByTitle, sSortByPrice);

            // set up data list
            issueCollection = ApplicationManager.getInstance().getIssueCollection();
            // A copy, so building and sorting the visible lists never reorders the collection's
            // own list.
            allResults = new ArrayList<>(issueCollection.getIssues());
            visibleResults = new ArrayList<>(allResults);

            // set up widget
            preferenceFilter = (PreferenceFilter) findPreference("pref_filter");
            // Registering as listener lets the widgets call back into onBindView, onReset and
            // onChangeOrder.
            preferenceFilter.mListener = this;
            preferenceSort = (PreferenceSort) findPreference("pref_sort");
            preferenceSort.mListener = this;

            // initial settings
            isDescending = SharedPreferenceManager.getInstance().getBooleanWithKey(PreferenceSort.SORT_ORDER_KEY);
            // restore filter selections
            if (!SharedPreferenceManager.getInstance().getBooleanWithKey(FILTER_STATUS_KEY)) {
                // Without the saved flag, all filter boxes are checked and only the first sort box
                // is, matching the two selections set next.
                reset();
                selectedFilters = new ArrayList<>(filters);
                selectedSort = sorts.get(0);
            } else {
                // Otherwise the checkbox states kept by the preference screen are read back; this
                // needs preferenceFilter and preferenceSort to be found first.
                selectedFilters = getSelectedCurrentFilters();
                selectedSort = getSelectedCurrentSort();
            }
            // Only filters here; the first sort, and with it the first list sent to the shelf,
            // comes from the delayed call in onResume.
            filterIssues();
        }

        @Override
        public void onResume() {
            super.onResume();
            // The handler posts to the looper of the thread running onResume, so the sort runs
            // there 1000 ms after each resume.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sortIssues();
                }
            }, 1000);
        }

        /**
         * Checkbox i is taken to stand for filters.get(i). Example: boxes 0 and 3 checked give the
         * Downloaded and Paid titles.
         */
        private List<String> getSelectedCurrentFilters() {
            List<String> selected = new ArrayList<>();
            for (int index = 0; index < preferenceFilter.getPreferenceCount(); index++) {
                CheckBoxPreference pref = (CheckBoxPreference) preferenceFilter.getPreference(index);
                if (pref.isChecked()) {
                    selected.add(filters.get(index));
                }
            }
            return selected;
        }

        /**
         * Falls back to the first sort when nothing is checked; if several boxes are checked the
         * last one wins, so boxes 0 and 2 give sorts.get(2), the price sort.
         */
        private String getSelectedCurrentSort() {
            String sort = sorts.get(0);
            for (int index = 0; index < preferenceSort.getPreferenceCount(); index++) {
                CheckBoxPreference pref = (CheckBoxPreference) preferenceSort.getPreference(index);
                if (pref.isChecked()) {
                    sort = sorts.get(index);
                }
            }
            return sort;
        }

        /**
         * Changes checkbox states only; the caller sets selectedFilters and selectedSort to match.
         */
        private void reset() {
            for(int i = 0; i < preferenceFilter.getPreferenceCount(); i++){
                CheckBoxPreference pref = (CheckBoxPreference) preferenceFilter.getPreference(i);
                pref.setChecked(true);
            }
            for(int i = 0; i < preferenceSort.getPreferenceCount(); i++){
                CheckBoxPreference pref = (CheckBoxPreference) preferenceSort.getPreference(i);
                pref.setChecked(i == 0);
            }
        }

        @Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

            // A sort title acts like a radio group: the clicked box is checked and all others are
            // cleared. Only the sort then runs, since the filtered set is unchanged. Any other
            // title is treated as a filter toggle.
            if (sorts.contains(preference.getTitle())) {
                for(int i = 0; i < preferenceSort.getPreferenceCount(); i++){
                    CheckBoxPreference pref = (CheckBoxPreference) preferenceSort.getPreference(i);
                    if (pref.equals(preference)) {
                        pref.setChecked(true);
                    } else {
                        pref.setChecked(false);
                    }
                }
                selectedSort = preference.getTitle().toString();
                sortIssues();
            } else {
                String title = preference.getTitle().toString();
                // The toggle follows membership in selectedFilters, so that list and the checkbox
                // states must stay in step.
                if (selectedFilters.contains(title)) {
                    selectedFilters.remove(title);
                } else {
                    selectedFilters.add(title);
                }
                // filterIssues rebuilds visibleResults unsorted, so the sort has to follow it.
                filterIssues();
                sortIssues();
            }

            // Saved after every click, so the next onCreate restores the checkbox states instead
            // of resetting them.
            SharedPreferenceManager.getInstance().saveBooleanWithKey(FILTER_STATUS_KEY, true);
            return super.onPreferenceTreeClick(preferenceScreen, preference);
        }

        private void filterIssues() {
            boolean downloaded = selectedFilters.contains(sFilterByDownloaded);
            boolean purchased = selectedFilters.contains(sFilterByPurchased);
            boolean free = selectedFilters.contains(sFilterByFree);
            boolean paid = selectedFilters.contains(sFilterByPaid);
            boolean unlock = selectedFilters.contains(sFilterByUnlock);
            boolean subscribe = selectedFilters.contains(sFilterBySubscribe);
            List<Issue> filteredIssues;
            // All six selected takes the full list, including issues whose status matches none of
            // the branches below; none selected gives an empty list. Otherwise each issue is kept
            // when the flag for its status group is on.
            if (selectedFilters.size() == 6) {
                filteredIssues = new ArrayList<>(allResults);
            } else if (selectedFilters.size() == 0) {
                filteredIssues = new ArrayList<>();
            } else {
                filteredIssues = new ArrayList<>();
                for (Issue issue : allResults) {
                    String status = issue.getStatus();
                    // Example: with only Paid and Downloaded checked, a purchasable issue and a
                    // downloaded issue are kept, while remote and in-progress issues are dropped
                    // because they need Free or Purchased.
                    if (status.equals("remote")) {
                        if (free) {
                            filteredIssues.add(issue);
                        }
                    } else if (status.equals("connecting") ||
                            status.equals("downloading") ||
                            status.equals("opening") ||
                            status.equals("extracting")) {
                        if (purchased || free) {
                            filteredIssues.add(issue);

                        }
                    } else if (status.equals("downloaded")) {
                        if (downloaded) {
                            filteredIssues.add(issue);
                        }
                    } else if (status.equals("purchasable") ||
                            status.equals("purchasing") ||
                            status.equals("unpriced")) {
                        if (paid) {
                            filteredIssues.add(issue);
                        }
                    } else if (status.equals("unlockable")) {
                        // Unlockable issues split by unlock type: subscribe goes with the
                        // Subscribe filter, and every other type goes with the Unlock filter.
                        if (issue.getUnlockType().equals("subscribe")) {
                            if (subscribe) {
                                filteredIssues.add(issue);
                            }
                        } else {
                            if (unlock) {
                                filteredIssues.add(issue);
                            }
                        }
                    } else if (status.equals("purchased")) {
                        if (purchased) {
                            filteredIssues.add(issue);
                        }
                    }
                }
            }
            visibleResults = filteredIssues;
            // The counter view exists only after the widget has bound its view; until then
            // onBindView sets the text later from visibleResults.
            if (preferenceFilter.mTextViewCounter != null)
                preferenceFilter.mTextViewCounter.setText(visibleResults.size() + " " + sFilterCount);
        }

        private void sortIssues() {
            // after filtering
            if (selectedSort.equals(sSortByRelease)) {

                if (visibleResults != null && visibleResults.size() > 0) {
                    IssueDateComparator comparator = new IssueDateComparator();
                    comparator.isOrderDescending = isDescending;
                    // The comparator gets the chosen direction and is then reversed, so
                    // isDescending true yields newest first. Example: issues dated March and
                    // January end up March, January.
                    Collections.sort(visibleResults, Collections.reverseOrder(comparator));
                }

            } else if (selectedSort.equals(sSortByTitle)) {

                if (visibleResults != null && visibleResults.size() > 0) {
                    IssueTitleComparator comparator = new IssueTitleComparator();
                    comparator.isOrderDescending = isDescending;
                    // Same scheme: with isDescending true, titles run from Z to A.
                    Collections.sort(visibleResults, Collections.reverseOrder(comparator));
                }

            } else if (selectedSort.equals(sSortByPrice)) {

                if (visibleResults != null && visibleResults.size() > 0) {
                    IssuePriceComparator comparator = new IssuePriceComparator();
                    comparator.isOrderDescending = isDescending;
                    // With isDescending true, prices of 10.99, 9.99 and a missing price end up in
                    // that order.
                    Collections.sort(visibleResults, Collections.reverseOrder(comparator));
                }
            }
            // Runs even for an empty list or an unmatched sort title, so the shelf always gets the
            // current filter result; this needs ShelfActivity.instance to be set.
            ShelfActivity.instance.filterIssue(visibleResults);
        }

        @Override
        public void onBindView() {
            // No null check: the widget calls this once its counter view exists.
            preferenceFilter.mTextViewCounter.setText(visibleResults.size() + " " + sFilterCount);
        }

        @Override
        public void onReset() {
            // Only the filter boxes are reset; the chosen sort and its direction stay as they are.
            for(int i = 0; i < preferenceFilter.getPreferenceCount(); i++){
                CheckBoxPreference pref = (CheckBoxPreference) preferenceFilter.getPreference(i);
                pref.setChecked(true);
            }
            // all issues
            visibleResults = allResults;

            // filter flags reset
            selectedFilters = new ArrayList<>(filters);

            // update counter label
            onBindView();

            // sort
            sortIssues();
        }

        @Override
        public void onChangeOrder(boolean isDescending) {
            // A direction change only re-sorts; the filtered set is left as it is.
            this.isDescending = isDescending;
            sortIssues();
        }

        /**
         * An issue without a date counts as older than any dated one. With isOrderDescending true
         * this is an ascending compare, which reverseOrder in sortIssues flips.
         */
        private class IssueDateComparator implements Comparator<Issue> {
            private boolean isOrderDescending = true;

            @Override
            public int compare(Issue issue1, Issue issue2) {
                if (issue1.getObjDate() != null && issue2.getObjDate() != null) {
                    if (isOrderDescending) {
                        return issue1.getObjDate().compareTo(issue2.getObjDate());
                    } else {
                        return issue2.getObjDate().compareTo(issue1.getObjDate());
                    }
                }
                // Example: issue1 undated and issue2 dated gives Boolean.compare(false, true) =
                // -1. With isOrderDescending true, the reversal puts undated issues last; with
                // false, they come first. Two undated issues compare as 0.
                int undated = Boolean.compare(issue1.getObjDate() != null, issue2.getObjDate() != null);
                return isOrderDescending ? undated : -undated;
            }
        }

        private class IssueTitleComparator implements Comparator<Issue> {
            private boolean isOrderDescending = true;

            @Override
            public int compare(Issue issue1, Issue issue2) {
                if (issue1.getTitle() != null && issue2.getTitle() != null) {
                    if (isOrderDescending) {
                        return issue1.getTitle().compareTo(issue2.getTitle());
                    } else {
                        return issue2.getTitle().compareTo(issue1.getTitle());
                    }
                }
                // If either title is null the two issues compare equal, so their relative order is
                // left to the stable sort.
                return 0;
            }

        }

        /**
         * Prices are compared by the store's price value, so 9.99 sorts before 10.99. A missing
         * price is treated as 0.
         */
        private class IssuePriceComparator implements Comparator<Issue> {
            private boolean isOrderDescending = true;

            @Override
            public int compare(Issue issue1, Issue issue2) {
                // An issue without a sku has no price and takes the null path below.
                Double price1 = issue1.getSku() != null ? issue1.getSku().priceValue : null;
                Double price2 = issue2.getSku() != null ? issue2.getSku().priceValue : null;

                // missing prices count as 0
                if (price1 == null) {
                    price1 = 0d;
                }
                if (price2 == null) {
                    price2 = 0d;
                }

                if (isOrderDescending) {
                    return price1.compareTo(price2);
                } else {
                    return price2.compareTo(price1);
                }
            }
        }
    }

}
