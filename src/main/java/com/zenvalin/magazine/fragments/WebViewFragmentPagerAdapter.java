/*
 * Maps pager positions to WebViewFragment instances for a Book's content pages, with titles taken
 * from the activity's page details JSON. In landscape with a dual-page book, position 0 is a
 * single opening page and each later position shows a pair of content pages. Otherwise there is
 * one page per position. getItem records each fragment it creates in fragmentReferenceMap and
 * destroyItem removes it, so getFragment returns only live pages. Page numbers passed to fragments
 * are reversed when the book starts at page -1.
 */
package com.zenvalin.magazine.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.zenvalin.magazine.activities.IssueActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Book;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private Book book;
    private boolean isReverseContent;
    /**
     * Holds the fragments created by getItem, keyed by pager position, until destroyItem.
     * getFragment returns null for any other position.
     */
    private SparseArray<WebViewFragment> fragmentReferenceMap = new SparseArray<>();
    private int contentSize = 0;
    private String magazinePath;
    private String orientation;
    private IssueActivity issueActivity;
    private boolean isRTL;

    public WebViewFragmentPagerAdapter(FragmentManager fragmentManager, Book book, String magazinePath, IssueActivity activity, String orientation) {
        super(fragmentManager);
        this.issueActivity = activity;
        this.orientation = orientation;

        if (book == null) {
            // A null book becomes an empty Book, so later calls do not hit null. contentSize then
            // stays 0.
            this.book = new Book();
        } else
            this.book = book;

        // startAtPage -1 selects reversed numbering in getPosition.
        this.isReverseContent = this.book.getStartAtPage() == -1;

        if (book != null)
            this.contentSize = book.getContents().size();

        if (magazinePath == null) {
            this.magazinePath = "";
        } else {
            this.magazinePath = magazinePath;
        }

        this.isRTL = ApplicationManager.getInstance().getSettings().isRTL;
    }

    @Override
    public Fragment getItem(int position) {
        // Bounded by the number of content pages, not by getCount.
        if (position < 0 || position >= book.getContents().size()) {
            return null;
        }
        if (orientation.equals("LANDSCAPE") && book.isDualPage()) {
            // The opening page stands alone. Its right URL is null, so the fragment leaves that
            // side empty.
            if (position == 0) {
                String leftPageUrl = magazinePath + book.getContents().get(position);
                String leftPageTitle = null;
                try {
                    // A missing entry or a non-object entry throws JSONException, which is logged.
                    // The title then falls back to the book title.
                    JSONObject jsonObject = issueActivity.getPageDetails().getJSONObject(position);
                    if (jsonObject.has("pageTitle")) {
                        leftPageTitle = jsonObject.getString("pageTitle");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (leftPageTitle == null) {
                    leftPageTitle = book.getTitle();
                }

                WebViewFragment fragment = WebViewFragment.newInstanceDoublePage(leftPageUrl, getPosition(position), leftPageTitle, null, 0, null);
                fragmentReferenceMap.put(position, fragment);
                return fragment;
            } else {
                // Position p maps to content pages 2p-1 and 2p. For example, position 1 shows
                // pages 1 and 2, and position 3 shows pages 5 and 6.
                int leftPagePosition = position * 2 - 1;
                int rightPagePosition = leftPagePosition + 1;
                String leftPageUrl = magazinePath + book.getContents().get(leftPagePosition);
                String rightPageUrl = null;
                // For example, with 4 pages, position 2 gives left page 3 and right page 4. 4 is
                // not below contentSize, so the right URL stays null.
                if (rightPagePosition < contentSize) {
                    rightPageUrl = magazinePath + book.getContents().get(rightPagePosition);
                }

                String leftPageTitle = null;
                try {
                    JSONObject jsonObject = issueActivity.getPageDetails().getJSONObject(leftPagePosition);
                    if (jsonObject.has("pageTitle")) {
                        leftPageTitle = jsonObject.getString("pageTitle");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (leftPageTitle == null) {
                    leftPageTitle = book.getTitle();
                }

                String rightPageTitle = null;
                try {
                    JSONObject jsonObject = issueActivity.getPageDetails().getJSONObject(rightPagePosition);
                    if (jsonObject.has("pageTitle")) {
                        rightPageTitle = jsonObject.getString("pageTitle");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (rightPageTitle == null) {
                    rightPageTitle = book.getTitle();
                }

                // getPosition converts both content indexes into the page numbers the indicators
                // show.
                WebViewFragment fragment = WebViewFragment.newInstanceDoublePage(leftPageUrl, getPosition(leftPagePosition), leftPageTitle, rightPageUrl, getPosition(rightPagePosition), rightPageTitle);
                fragmentReferenceMap.put(position, fragment);

                return fragment;
            }
        } else {
            String url = magazinePath + book.getContents().get(position);
            String title = null;

            try {
                JSONObject jsonObject = issueActivity.getPageDetails().getJSONObject(position);
                if (jsonObject.has("pageTitle")) {
                    title = jsonObject.getString("pageTitle");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (title == null) {
                title = book.getTitle();
            }

            WebViewFragment fragment = WebViewFragment.newInstance(url, getPosition(position), title);
            fragmentReferenceMap.put(position, fragment);

            return fragment;
        }
    }

    public WebViewFragment getFragment(int position) {
        return fragmentReferenceMap.get(position);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Keeps the map in step with the fragments the state adapter has released.
        fragmentReferenceMap.remove(position);
    }

    @Override
    public int getCount() {
        if (orientation.equals("LANDSCAPE") && book.isDualPage()) {
            // Both branches give contentSize/2 + 1. For example, 5 pages gives 3 positions (page
            // 0, pages 1-2, pages 3-4), and 4 pages also gives 3 (page 0, pages 1-2, page 3).
            if (contentSize % 2 == 1) {
                return (contentSize / 2) + 1;
            } else {
                return (contentSize / 2) + 1;
            }
        } else {
            return contentSize;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Labels are 1-based. Position 0 gives "OBJECT 1".
        return "OBJECT " + (position + 1);
    }

    private int getPosition(int position) {
        if (isReverseContent) {
            // Reverses the index. For example, with 10 pages, position 0 becomes 9 and position 9
            // becomes 0.
            return contentSize - position - 1;
        } else {
            return position;
        }
    }
}
