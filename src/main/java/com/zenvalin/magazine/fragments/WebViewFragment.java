/*
 * Displays one page, or in landscape a left and right pair, of an issue in ZenvalinWebView
 * instances inside a pager. The factory methods store URLs, page indexes, titles and a dual-page
 * flag in the fragment arguments. onCreateView reads them back and picks a layout. Loading waits
 * until the fragment is both resumed and visible, as tracked by setUserVisibleHint through
 * isViewVisible. Each web view is hidden while it loads and shown in onPageLoaded, which also sets
 * isLoaded; later resume and pause calls depend on that flag.
 */
package com.zenvalin.magazine.fragments;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.IssueActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.webview.ZenvalinTokenParser;
import com.zenvalin.webview.ZenvalinWebView;

public class WebViewFragment extends Fragment {

    /**
     * Argument keys shared by the two factory methods and onCreateView.
     */
    private static final String ARG_BASE_URL = "base_url";
    private static final String ARG_BASE_URL2 = "base_url2";
    private static final String ARG_PAGE_NUMBER = "page_number";
    private static final String ARG_PAGE_NUMBER2 = "page_number2";
    private static final String ARG_PAGE_TITLE = "page_title";
    private static final String ARG_PAGE_TITLE2 = "page_title2";
    private static final String ARG_PAGE_DUAL_PAGE = "page_dual_spread";
    private String baseUrl, baseUrl2;
    private Boolean isDualPage;
    private Bundle bundle;

    private Integer pageIndex, pageIndex2;
    /**
     * Set by setUserVisibleHint, possibly before the view exists. onCreateView checks it so a page
     * already visible starts loading at once.
     */
    private boolean isViewVisible = false;
    /**
     * Becomes true when either web view finishes loading. onResume and setUserVisibleHint use it
     * to decide whether to resume, pause or load.
     */
    private boolean isLoaded = false;


    @BindView(R.id.page_indicator) LinearLayout mPageIndicator;
    @BindView(R.id.page_indicator_number) TextView mPageIndicatorNumber;
    @BindView(R.id.page_indicator_title) TextView mPageIndicatorTitle;
    /**
     * These nullable views exist only in the landscape layout. In the single-page layout they stay
     * null, so every use checks for null.
     */
    @Nullable @BindView(R.id.page_indicator_number2) TextView mPageIndicatorNumber2;
    @Nullable @BindView(R.id.page_indicator2) LinearLayout mPageIndicator2;
    @Nullable @BindView(R.id.page_indicator_title2) TextView mPageIndicatorTitle2;
    @BindView(R.id.webview)ZenvalinWebView mWebview;
    @Nullable @BindView(R.id.webview2) ZenvalinWebView mWebview2;

    private IssueActivity issueActivity;


    public WebViewFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method for left side view
     *
     * @param baseUrl Url of the left side
     * @param position Position of the left side in the pager
     * @param title Title of the left side
     * @return A new instance of fragment WebViewFragment.
     */
    public static WebViewFragment newInstance(String baseUrl, int position, String title) {
        WebViewFragment fragment = new WebViewFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString(ARG_BASE_URL, baseUrl);
        args.putInt(ARG_PAGE_NUMBER, position);
        args.putString(ARG_PAGE_TITLE, title);
        // With the flag false, onCreateView always uses the single-page layout, whatever the
        // orientation.
        args.putBoolean(ARG_PAGE_DUAL_PAGE,false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory method for left side and right side view
     *
     * @param baseUrl Url of the left side
     * @param position Position of the left side in the pager
     * @param title Title of the left side
     * @param baseUrl2 Url of the right side
     * @param position2 Position of the right side in the pager
     * @param title2 Title of the right side
     * @return A new instance of fragment WebViewFragment.
     */
    public static WebViewFragment newInstanceDoublePage(String baseUrl, int position, String title, String baseUrl2, int position2, String title2) {
        WebViewFragment fragment = new WebViewFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString(ARG_BASE_URL, baseUrl);
        args.putInt(ARG_PAGE_NUMBER, position);
        args.putString(ARG_PAGE_TITLE, title);
        args.putString(ARG_BASE_URL2, baseUrl2);
        args.putInt(ARG_PAGE_NUMBER2, position2);
        args.putString(ARG_PAGE_TITLE2, title2);
        // A null baseUrl2 leaves the right side blank, because activateRightSide and loadPage both
        // skip a null URL.
        args.putBoolean(ARG_PAGE_DUAL_PAGE,true);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // loadPage reads this Bundle, so it must not run before onCreateView.
        bundle = ApplicationManager.getInstance().getBundle();

        // Assumes the host is an IssueActivity. Any other host makes the cast throw
        // ClassCastException.
        issueActivity = ((IssueActivity) getActivity());

        isDualPage = getArguments().getBoolean(ARG_PAGE_DUAL_PAGE, false);

        // Both conditions must hold. A dual-page fragment shown in portrait falls back to the
        // single layout and shows only the left page.
        if (issueActivity.getOrientation().equals("LANDSCAPE") && isDualPage) {
            View view = inflater.inflate(R.layout.fragment_web_view_landscape, container, false);

            ButterKnife.bind(this, view);

            baseUrl = getArguments().getString(ARG_BASE_URL);
            pageIndex = getArguments().getInt(ARG_PAGE_NUMBER);
            baseUrl2 = getArguments().getString(ARG_BASE_URL2);
            pageIndex2 = getArguments().getInt(ARG_PAGE_NUMBER2);


            if (baseUrl != null) {
                // The indicator is 1-based. Index 0 shows "1". The index may already be reversed
                // by the adapter.
                mPageIndicatorNumber.setText(String.valueOf(pageIndex + 1));
                mPageIndicatorTitle.setText(getArguments().getString(ARG_PAGE_TITLE));
            }

            if (baseUrl2 != null) {
                if (mPageIndicatorNumber2 != null) {
                    mPageIndicatorNumber2.setText(String.valueOf(pageIndex2 + 1));
                }

                if (mPageIndicatorTitle2 != null) {
                    mPageIndicatorTitle2.setText(getArguments().getString(ARG_PAGE_TITLE2));
                }
            }

            mWebview.setIssueActivity(issueActivity);
            // Both sides report to the same onPageLoaded, so one shared isLoaded flag covers the
            // pair.
            mWebview.setOnLoadCompleteListener(new ZenvalinWebView.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(ZenvalinWebView webview) {
                    onPageLoaded(webview);
                }
            });

            if (mWebview2 != null) {
                mWebview2.setIssueActivity(issueActivity);
                mWebview2.setOnLoadCompleteListener(new ZenvalinWebView.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(ZenvalinWebView webview2) {
                        onPageLoaded(webview2);
                    }
                });
            }

            // Covers a visible hint that arrived before the view was created.
            if (isViewVisible) {
                activate();
                activateRightSide();
            }

            return view;
        } else {
            View view = inflater.inflate(R.layout.fragment_web_view, container, false);

            ButterKnife.bind(this, view);

            baseUrl = getArguments().getString(ARG_BASE_URL);
            pageIndex = getArguments().getInt(ARG_PAGE_NUMBER);

            // No null check on baseUrl here. activate skips loading when it is null.
            mPageIndicatorNumber.setText(String.valueOf(pageIndex + 1));
            mPageIndicatorTitle.setText(getArguments().getString(ARG_PAGE_TITLE));

            mWebview.setIssueActivity(issueActivity);
            mWebview.setOnLoadCompleteListener(new ZenvalinWebView.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(ZenvalinWebView webview) {
                    onPageLoaded(webview);
                }
            });

            if (isViewVisible)
                activate();

            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Web views resume only for the visible page and only after a load, so hidden pager
        // neighbours stay paused.
        if (getUserVisibleHint()) {
            if (isLoaded) {
                if (mWebview != null)
                    mWebview.onResume();

                if (mWebview2 != null)
                    mWebview2.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing happens whatever the visibility, so the pause does not depend on isLoaded.
        if (mWebview != null)
            mWebview.onPause();

        if (mWebview2 != null)
            mWebview2.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mWebview != null)
            mWebview.stopLoading();

        if (mWebview2 != null)
            mWebview2.stopLoading();

        // Stops the host's media player on every stop of this fragment.
        issueActivity.stopMediaPlayer();

    }

    public void activate() {
        if (mWebview != null && baseUrl != null) {
            // Hidden while loading. onPageLoaded shows it again once the load completes.
            mWebview.setVisibility(View.GONE);
            loadPage(baseUrl, mWebview);
        }
    }

    public void activateRightSide() {
        if (mWebview2 != null && baseUrl2 != null) {
            mWebview2.setVisibility(View.GONE);
            loadPage(baseUrl2, mWebview2);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            isViewVisible = true;

            // The first time the page becomes visible while resumed, it loads. Otherwise the call
            // goes through onResume, which resumes only web views that have already loaded.
            if (isResumed() && !isLoaded) {
                activate();
                activateRightSide();
            } else {
                onResume();
            }
        }
        else {
            isViewVisible = false;

            // Pausing on hide is done only once something has loaded.
            if (isResumed() && isLoaded) {
                onPause();
            }
        }
    }

    public void loadPage(String baseUrl, ZenvalinWebView webview) {
        // Returns quietly for the missing right side or an unbound web view.
        if (baseUrl == null || webview == null) return;

        // With the token parser on, the HTML is read from the path and rewritten. Relative
        // references resolve against the URL of the page loaded, on either side.
        if (bundle.isEnableTokenParser()) {
            String formattedHtml = ZenvalinTokenParser.getInstance().parseHtmlWithTokenAtPath(baseUrl);
            // The MIME type fixes UTF-8, so the rewritten HTML is not read with a default charset.
            webview.loadDataWithBaseURL(baseUrl, formattedHtml, "text/html; charset=UTF-8", null, null);
        } else {
            // Without the parser, the web view fetches the URL itself.
            webview.loadUrl(baseUrl);
        }
    }

    public void onPageLoaded(ZenvalinWebView webView) {
        isLoaded = true;

        // Reverses the GONE set in activate and activateRightSide.
        if (webView.getVisibility() == View.GONE)
            webView.setVisibility(View.VISIBLE);

        triggerUIAnimation();
        issueActivity.handleNetworkStatus();
    }

    public void triggerUIAnimation() {
        // The alpha check stops a second load, such as the right side, from restarting the fade.
        // The left indicator fades over 1000 ms, the right over 100 ms.
        if (mPageIndicator.getAlpha() > 0) mPageIndicator.animate().alpha(0).setDuration(1000);
        if (mPageIndicator2 != null && mPageIndicator2.getAlpha() > 0) mPageIndicator2.animate().alpha(0).setDuration(100);
    }

    public ZenvalinWebView getWebView() {
        return mWebview;
    }

    public String getUrl() {
        // Reports the left web view only, even on a dual page.
        return mWebview.getUrl();
    }

    public int getPageIndex() {
        // Valid only after onCreateView. Before then pageIndex is null, and unboxing it throws
        // NullPointerException.
        return pageIndex;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null checks matter because mWebview2 is absent in the single layout.
        if (mWebview != null)
            mWebview.destroy();

        if (mWebview2 != null)
            mWebview2.destroy();
    }
}
