package com.zenvalin.webview;

import com.zenvalin.magazine.activities.BaseActivity;

/**
 * The activity a {@link ZenvalinWebView} reports to: it plays linked mp3 files, turns links to
 * the book's own pages into page changes and opens other pages in a modal.
 */
public abstract class ZenvalinWebViewActivity extends BaseActivity {

    public abstract void playMp3(String url);

    /**
     * @return the index of the page with this file name in the book, or -1 if it is not one of
     * its pages
     */
    public abstract int getPageIndexForFilename(String fileName);

    public abstract void navigateToPageIndex(int index);

    public abstract void openLinkInModal(String url);
}
