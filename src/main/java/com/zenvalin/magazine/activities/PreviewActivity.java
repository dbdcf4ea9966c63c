package com.zenvalin.magazine.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.settings.AppConfiguration;
import com.zenvalin.magazine.views.CirclePageIndicator;
import com.zenvalin.magazine.views.adapters.CoverAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a preview of the issue selected in {@link ShelfActivity}: cover and screenshots, price,
 * category, title, date, description and an action button.
 */
public class PreviewActivity extends BasePopupActivity implements CoverAdapter.OnItemClickListener {

    private static final String TAG = "PreviewActivity";

    // Views
    @BindView(R.id.layout_container) RelativeLayout mLayoutContainer;
    @BindView(R.id.button_close) ImageButton mButtonClose;
    @BindView(R.id.coverViewPager)
    ViewPager mCoverViewPager;
    @BindView(R.id.indicator)
    CirclePageIndicator mIndicator;
    @BindView(R.id.issuePrice)
    TextView mIssuePrice;
    @BindView(R.id.issueDate)
    TextView mIssueDate;
    @BindView(R.id.button_action) Button mButtonAction;
    @BindView(R.id.layoutIssueInfo) LinearLayout mLayoutIssueInfo;
    @BindView(R.id.issueTitle)
    TextView mIssueTitle;
    @BindView(R.id.issueCategory) TextView mIssueCategory;
    @BindView(R.id.issueDescription) TextView mIssueDescription;

    // Object Model
    private Issue mIssue;
    @BindString(R.string.FREE_TEXT) String sFree;

    /**
     * Text of the action button, provided as intent extra
     */
    private String mActionButtonTitle;

    /**
     * Called when the activity is starting. This is where most initialization should go: calling setContentView(int) to inflate the activity's UI,
     * using findViewById(int) to programmatically interact with widgets in the UI,
     * calling managedQuery(android.net.Uri, String[], String, String[], String) to retrieve cursors for data being displayed, etc.
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);

        /** get action title button from intent extra */
        mActionButtonTitle = getIntent().getStringExtra("actionButtonTitle");

        /** get selected issue model instance from the selected issue cell in ShelfActivity */
        mIssue = ShelfActivity.selectedIssueCellView.getIssue();

        // initialize issue preview
        initialize();

        // setup action for tablet optimization
        setupAction();

    }

    /**
     * Retrieves padding whether device is phone, phablet or tablet of available screen pixel space
     * within margins of the preview
     * @return padding
     */
    private int getPadding() {

        int padding;

        // Cover width of 234dp in pixels. At density 3 that is 702 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 234.0f, getResources().getDisplayMetrics());

        // On tablets the padding is fixed: (384dp - 234dp) / 2 + 16. At density 2: (768 - 468) / 2
        // + 16 = 166 px. The 16 is in raw pixels, not dp.
        if ( AppConfiguration.getDeviceType().equals("tablet") ) {
            padding =
                    // Preview Area Minus Cover Width
                    ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 384.0f, getResources().getDisplayMetrics())
                    - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 234.0f, getResources().getDisplayMetrics()))
                    / 2 + 16;
        }
        else {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Centres the cover on phones. For a 1080 px wide screen at density 3: (1080 - 702) /
            // 2 + 16 = 205 px.
            padding = (displaymetrics.widthPixels - width) / 2;
            padding += 16;
        }
        return padding;
    }

    /**
     * Displays the designated Fragment cover cell view images, description, cover swipe viewpager binding events,
     * PageIndicatorListener for Viewpager
     */
    private void initialize() {

        // Horizontal adjustments
        mCoverViewPager.setClipToPadding(false);
        // With clipping off, neighbouring pages show inside the side padding.
        int pad = getPadding();
        mCoverViewPager.setPadding(pad,0,pad,0);

        mCoverViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {

                // Only allow modification of scale within predefined boundaries
                if (position < -1) {
                    // Pages further than one step away are treated as exactly one step away, so
                    // the scale never goes below 0.8.
                    position = -1;
                } else if (position > 1) {
                    position = 1;
                }

                // New scale for XY axis 1-0.8-1
                float newScale;
                if ( position < 0 ) {
                    newScale = 1 + position;
                }
                else {
                    newScale = 1.3f - position;
                }
                // Worked values: position -1 gives 0.8, 0 gives about 1.06, 0.5 gives 0.96 and 1
                // gives 0.86. The two sides are not symmetric.
                newScale = 0.8f + ( 0.19999999f * newScale );

                // Set both X and Y scale
                page.setScaleX(newScale);
                page.setScaleY(newScale);

            }
        });

        // Display price, unlock type or free depending on settings
        String price = null;
        // An explicit price wins, then the unlock type. An unlock type of "free", or no
        // information at all, shows the localized free text.
        if ( mIssue.getPrice() != null ) {
            price = mIssue.getPrice();
        }
        else if ( mIssue.getUnlockType() != null ) {
            if (mIssue.getUnlockType().equals("free"))
                price = sFree;
            else
                price = mIssue.getUnlockType();
        }
        else
            price = sFree;
        // Every branch above assigns a value, so price is non-null here.
        mIssuePrice.setText(price.toUpperCase());

        // Display category
        List<String> categories = new ArrayList<String>(mIssue.getCategories());
        String category;
        // An issue without categories shows a dash instead of an empty label.
        if ( categories.size() == 0 )
           category = "-";
        else {
            category = TextUtils.join(", ",categories);
        }
        mIssueCategory.setText(category);

        // Setup cover and screenshot adapter for ViewPager
        List<String>images = new ArrayList<>(mIssue.getScreenShots());
        // The cover is always page 0, ahead of the screenshots.
        images.add(0,mIssue.getCover());
        CoverAdapter adapter = new CoverAdapter(this,mCoverViewPager,images);
        adapter.setOnItemClickListener(this);

        // Set ViewPager
        mIndicator.setViewPager(mCoverViewPager);

        // Display title, date and description
        mIssueTitle.setText(mIssue.getTitle());
        mIssueDate.setText(mIssue.getDate());
        mIssueDescription.setText(mIssue.getInfo());

        // Display action button title
        mButtonAction.setText(mActionButtonTitle);

        // Hide indicator if one cover and no screenshot
        if ( images.size() == 1 )
            mIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * This is the implementation for tablet optimization action
     */
    private void setupAction() {

        // Only tablets can close the preview by tapping outside it. Phones need one of the
        // buttons.
        if ( AppConfiguration.getDeviceType().equals("tablet") ) {
            // Close preview if clicked anywhere else in the activity UI
            mLayoutContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_CANCELED,returnIntent);
                    finish();
                    // Called after finish to replace the default exit animation with a fade.
                    overridePendingTransition(R.anim.fade_in,R.anim.fade_out_fast);
                }
            });
        }

    }

    /**
     * The click action whenever a cover image is selected, from CoverAdapter.OnItemClickListener
     */
    @Override
    public void onItemClick() {

    }

    /**
     * @param v The view, which is set as action for onPressed event
     **/
    @OnClick(R.id.button_action)
    public void actionButtonPressed(View v) {
        setResult(RESULT_OK,new Intent());
        finish();
    }

    /**
     * @param v The view, which is set as action for onPressed event
     **/
    @OnClick(R.id.button_close)
    public void closeButtonPressed(View v) {
        setResult(RESULT_CANCELED,new Intent());
        finish();
    }

}
