package com.zenvalin.magazine.activities;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.fragments.WebViewFragment;
import com.zenvalin.magazine.fragments.WebViewFragmentPagerAdapter;
import com.zenvalin.magazine.managers.LogManager;
import com.zenvalin.magazine.models.Book;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.webview.ZenvalinWebViewActivity;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reader: shows the pages of a downloaded issue, one per screen, or in landscape two side by
 * side when the book is made of double pages. Opened by {@link ShelfActivity#viewIssue}.
 */
public class IssueActivity extends ZenvalinWebViewActivity {

    private static final String TAG = "IssueActivity";

    // Extras put by ShelfActivity.viewIssue. Its BOOK_NAME extra is the book's magazine name,
    // which is the issue name again, so the issue name alone names the folder.
    private static final String BOOK_JSON_KEY = "com.zenvalin.magazine.BOOK_JSON_KEY";
    private static final String ISSUE_NAME = "com.zenvalin.magazine.ISSUE_NAME";
    private static final String PAGE_INDEX_KEY = "com.zenvalin.magazine.PAGE_INDEX";

    /* Request code of the image chooser the web views start */
    public static final int FILE_CHOOSER_REQUEST_CODE = 1;

    public static IssueActivity instance;

    /* Set by the web views' file chooser, answered in onActivityResult */
    public ValueCallback<Uri> mImageUriValueCallback;
    public ValueCallback<Uri[]> mImageUriValuesCallback;
    public String mImageFilePath;

    @BindView(R.id.pager) ViewPager mViewPager;

    private Book book;
    private String issueName;
    private String orientation;
    private WebViewFragmentPagerAdapter adapter;
    private MediaPlayer mediaPlayer;
    private boolean isPageChangePending = false;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        setContentView(R.layout.activity_issue);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        issueName = intent.getStringExtra(ISSUE_NAME);

        try {
            book = new Book(new JSONObject(intent.getStringExtra(BOOK_JSON_KEY)));
        } catch (JSONException e) {
            Log.e(TAG, "Invalid book = " + e.getMessage());
            LogManager.getInstance().addLog("warning", "IssueActivity - invalid book = " + e.getLocalizedMessage());
            showToast(getResources().getString(R.string.ISSUE_OPENING_FAILED_MESSAGE), Toast.LENGTH_LONG);
            finish();
            return;
        }

        int pageIndex = book.getStartAtPage() == -1 ? book.getContents().size() - 1 : book.getStartAtPage() - 1;

        if (savedInstanceState != null) {
            // Pages kept from before a rotation were made for the other orientation: they are
            // dropped, and the adapter makes new ones from the page that was shown.
            pageIndex = savedInstanceState.getInt(PAGE_INDEX_KEY, pageIndex);

            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (!fragments.isEmpty()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : fragments) {
                    transaction.remove(fragment);
                }
                transaction.commitNow();
            }
        }

        orientation = getOrientation();
        String magazinePath = "file://" + AppConfiguration.getCacheDirectory() + "/" + issueName + "/";

        adapter = new WebViewFragmentPagerAdapter(getSupportFragmentManager(), book, magazinePath, this, orientation);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(getItemForPageIndex(pageIndex), false);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The adapter tells the selected page it is visible, which loads it. A page
                // turned while the reader is not in front (a modal page's back link) cannot load
                // then, so it is told again on resume.
                if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    isPageChangePending = true;
                }
            }
        });
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        if (isPageChangePending) {
            isPageChangePending = false;
            WebViewFragment fragment = adapter.getFragment(mViewPager.getCurrentItem());
            if (fragment != null) {
                fragment.setUserVisibleHint(true);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);

        if (adapter != null) {
            int item = mViewPager.getCurrentItem();
            // A spread is saved as its left page.
            outState.putInt(PAGE_INDEX_KEY, isShowingSpreads() && item > 0 ? item * 2 - 1 : item);
        }
    }

    @Override
    protected void onDestroy() {
        stopMediaPlayer();

        if (instance == this) {
            instance = null;
        }

        super.onDestroy();
    }

    public String getOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "LANDSCAPE";
        } else {
            return "PORTRAIT";
        }
    }

    public JSONArray getPageDetails() {
        return book.getPages();
    }

    /**
     * Pages pair up in landscape when the book is made of double pages, as the adapter shows them.
     */
    private boolean isShowingSpreads() {
        return orientation.equals("LANDSCAPE") && book.isDualPage();
    }

    private int getItemForPageIndex(int index) {
        if (isShowingSpreads()) {
            // The first page stands alone, then spread p holds pages 2p-1 and 2p.
            return (index + 1) / 2;
        } else {
            return index;
        }
    }

    @Override
    public int getPageIndexForFilename(String fileName) {
        return book.getContents().indexOf(fileName);
    }

    @Override
    public void navigateToPageIndex(int index) {
        mViewPager.setCurrentItem(getItemForPageIndex(index));
    }

    @Override
    public void playMp3(String url) {
        stopMediaPlayer();

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
            }
        });

        try {
            mediaPlayer.setDataSource(this, Uri.parse(url));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "Could not play " + url + " = " + e.getMessage());
            LogManager.getInstance().addLog("warning", "IssueActivity - could not play mp3 = " + e.getLocalizedMessage());
        }
    }

    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // Helper method to open modal view.
    @Override
    public void openLinkInModal(String url) {
        Intent intent = new Intent(this, ModalActivity.class);
        intent.putExtra("com.zenvalin.magazine.MODAL_URL", url);
        intent.putExtra("com.zenvalin.magazine.ORIENTATION", getRequestedOrientation());
        startActivity(intent);
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, book.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, book.getTitle());
        startActivity(Intent.createChooser(intent, getString(R.string.SHARE_ISSUE_TITLE)));
    }

    /**
     * Goes back one page, or closes the issue on its first page.
     */
    public void handleActionBack() {
        int item = mViewPager.getCurrentItem();
        if (item > 0) {
            mViewPager.setCurrentItem(item - 1);
        } else {
            finish();
        }
    }

    public void openProfileActivity() {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != FILE_CHOOSER_REQUEST_CODE) {
            return;
        }

        if (mImageUriValuesCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    // An image picked from the files
                    results = new Uri[]{data.getData()};
                } else if (mImageFilePath != null) {
                    // A photo taken with the camera, written where the chooser asked
                    results = new Uri[]{Uri.parse(mImageFilePath)};
                }
            }
            mImageUriValuesCallback.onReceiveValue(results);
            mImageUriValuesCallback = null;
        } else if (mImageUriValueCallback != null) {
            Uri result = resultCode == RESULT_OK && data != null ? data.getData() : null;
            mImageUriValueCallback.onReceiveValue(result);
            mImageUriValueCallback = null;
        }
    }
}
