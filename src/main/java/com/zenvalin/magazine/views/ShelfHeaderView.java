/*
 * Shows the shelf's top row as a banner pager whose height is a third of the screen width, and
 * routes banner taps to screens of the shelf activity. update builds a fresh BannerAdapter, which
 * attaches itself to the pager, then installs a listener that reads each banner's action_type and
 * action_value JSON keys. Auto-scroll and the page indicator are turned on only when there is more
 * than one banner. The holder reaches the activity through the static ShelfActivity.instance read
 * at construction, so that instance must be set before the header is built.
 */
package com.zenvalin.magazine.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.views.adapters.BannerAdapter;
import com.zenvalin.magazine.views.adapters.IssueAdapter;
import com.zenvalin.magazine.views.viewpagers.HeaderViewPager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * This class provides the banner header for the shelf activity and adapts to the current user state.
 *
 * @see ShelfActivity
 */
public class ShelfHeaderView extends RecyclerView.ViewHolder {
    /**
     * The banner height is the screen width divided by this value.
     */
    public static final int BANNER_HEIGHT_ASPECT_RATIO = 3;
    private static final String TAG = "ShelfHeaderView";
    @BindView(R.id.indicator)
    CirclePageIndicatorInfinite mIndicator;
    @BindView(R.id.shelfHeaderView)
    HeaderViewPager mShelfHeaderView;
    private Context context;
    private ShelfActivity shelfActivity;
    private final IssueCollection issueCollection;

    /**
     * Instantiates a new view.
     *
     * @param itemView        the view to display
     * @param issueCollection the collection of issues
     */
    public ShelfHeaderView(View itemView, IssueCollection issueCollection) {
        super(itemView);
        // Binding has to happen here, before update, because update uses mShelfHeaderView and
        // mIndicator.
        ButterKnife.bind(this, itemView);
        this.issueCollection = issueCollection;
        this.context = itemView.getContext();
        // Read once, so this holder keeps whichever activity instance was current when it was
        // built.
        this.shelfActivity = ShelfActivity.instance;
    }

    /**
     * Sets up the banners and handles the actions of the different banners we are displaying to our users.
     */
    public void update() {
        // Only the height is fixed, by getBannerHeight; the width stays wrap content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = getBannerHeight();
        mShelfHeaderView.setLayoutParams(layoutParams);

        // Each update call creates a new adapter, and its constructor makes itself the pager's
        // adapter.
        final BannerAdapter bannerAdapter = new BannerAdapter(context, mShelfHeaderView);
        bannerAdapter.setOnItemClickListener(new BannerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, JSONObject value) {
                // A banner without action_type opens nothing: the JSONException is printed and
                // actionType stays null.
                String actionType = null, actionValue = null;
                try {
                    actionType = value.getString("action_type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (actionType != null) {
                    // Matching is exact and case-sensitive. Any other non-null action_type,
                    // including the "info" of the default banner, falls through to
                    // openInfoActivity.
                    if (actionType.equals("url")) {
                        try {
                            shelfActivity.openLinkInModal(value.getString("action_value"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (actionType.equals("subscribe")) {
                        shelfActivity.openSubscribeActivity();
                    } else if (actionType.equals("issue")) {
                        try {
                            actionValue = value.getString("action_value");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (actionValue != null) {
                            // Finds the issue among the shelf's issues, which follow this header
                            // row. Its cell is scrolled into view and its action button pressed
                            // once laid out, so an issue further down the shelf is reached too.
                            final RecyclerView mRecyclerView = shelfActivity.mRecyclerView;
                            if (mRecyclerView != null) {
                                // The recycler's adapter is cast to IssueAdapter, and its filtered
                                // list is searched by issue ID.
                                List<Issue> issues = ((IssueAdapter) mRecyclerView.getAdapter()).getFilteredIssues();
                                for (int i = 0; i < issues.size(); i++) {
                                    if (issues.get(i).getID().equals(actionValue)) {
                                        // Adapter position 0 holds this header, so issue i sits at
                                        // position i + 1; for example, the third issue (i = 2) is
                                        // at position 3.
                                        final int cellPosition = i + 1;
                                        mRecyclerView.scrollToPosition(cellPosition);
                                        // Posting delays the holder lookup until after the scroll
                                        // has laid out the row. If the row has no holder, or its
                                        // holder is not an IssueCellView, nothing is pressed. The
                                        // loop does not stop at the first match, so every issue
                                        // with a matching ID is scrolled to and pressed.
                                        mRecyclerView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(cellPosition);
                                                if (viewHolder instanceof IssueCellView) {
                                                    ((IssueCellView) viewHolder).actionButtonPressed();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } else if (actionType.equals("sign-in")) {
                        // When a session already exists, both sign-in and sign-up banners open the
                        // profile instead.
                        if (Reader.getInstance().isUserSession()) {
                            shelfActivity.openProfileActivity();
                        } else {
                            shelfActivity.openSigninActivity(false);
                        }
                    } else if (actionType.equals("sign-up")) {
                        if (Reader.getInstance().isUserSession()) {
                            shelfActivity.openProfileActivity();
                        } else {
                            shelfActivity.openSignupActivity();
                        }
                    } else {
                        shelfActivity.openInfoActivity();
                    }
                }
            }

            @Override
            public void onItemLongClick() {
                // BannerAdapter attaches the long-press listener only in preview mode, so this
                // runs only then.
                shelfActivity.openPinActivity();
            }

        });
        // getRealCount is the number of banners, not the pager count, which is Integer.MAX_VALUE
        // when there is more than one banner. Pages advance every 3000 ms.
        if (bannerAdapter.getRealCount() > 1) {
            mShelfHeaderView.setInterval(3000L);
            mShelfHeaderView.setAutoScrollDurationFactor(5.0);
            mShelfHeaderView.startAutoScroll();
            mIndicator.setViewPager(mShelfHeaderView);
            mIndicator.setVisibility(RelativeLayout.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the indicator's space in the layout.
            mIndicator.setVisibility(RelativeLayout.INVISIBLE);
        }
    }

    /**
     * Calculate banner height
     *
     * @return the banner height in pixels, a third of the screen width
     */
    private int getBannerHeight() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: a screen 1080 px wide at density 3.0 gives 1080/3.0 = 360 dp, then 360/3 = 120
        // dp, then 120 × 3.0 = 360 px. Dividing by density and multiplying back cancel apart from
        // float rounding, so the result is about widthPixels / 3, truncated by the int cast.
        return (int) (((dm.widthPixels / dm.density) / BANNER_HEIGHT_ASPECT_RATIO) * dm.density);
    }
}
