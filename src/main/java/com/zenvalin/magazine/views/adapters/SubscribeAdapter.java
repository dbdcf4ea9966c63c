/*
 * Shows subscription products as list rows with title, description, price and a checkmark on the
 * selected one. On each getView, ButterKnife binds the row fields onto the adapter itself, so they
 * always refer to the row being built. selectedSubscription starts at -1 and moves to the position
 * of any product for which the issue collection returns transaction details. It is public and
 * keeps its value between calls.
 */
package com.zenvalin.magazine.views.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.IssueCollection;

import java.util.List;

public class SubscribeAdapter extends ArrayAdapter<SkuDetails> {

    private static final String TAG = "SubscribeAdapter";
    /**
     * The same list is passed to the ArrayAdapter constructor; getView reads rows from this
     * reference.
     */
    private List<SkuDetails> mSubsriptions;
    private LayoutInflater mInflater;
    private ShelfActivity shelfActivity = ShelfActivity.instance;
    private IssueCollection issueCollection;
    /**
     * Read once in the constructor, so later changes in the collection are not reflected here.
     */
    private boolean isSubscribed;

    @BindView(R.id.subscribe_title) TextView mSubscribeTitle;
    @BindView(R.id.subscribe_description) TextView mSubscribeDescription;
    @BindView(R.id.subscribe_price) TextView mSubscribePrice;
    @BindView(R.id.imageView_selected) ImageView mSubscribeCheckmark;

    @BindString(R.string.SUBSCRIBE_BUTTON_SUBSCRIBED_TEXT)
    String sSubscribed;

    /**
     * -1 means no row is selected.
     */
    public int selectedSubscription = -1;

    public SubscribeAdapter(Context context, LayoutInflater inflater, List<SkuDetails> subscriptions) {
        super(context, R.layout.view_subscribe_cell, subscriptions);
        this.mInflater = inflater;
        this.mSubsriptions = subscriptions;
        this.issueCollection = ApplicationManager.getInstance().getIssueCollection();
        this.isSubscribed = issueCollection.getIsSubscribed();
    }

    @SuppressLint("ViewHolder")
    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is never reused, which is why the
        // ViewHolder lint warning is suppressed.
        final View cellView = mInflater.inflate(R.layout.view_subscribe_cell, parent, false);
        // Rebinds the adapter's fields to this cell's views; the code below must run after this
        // line.
        ButterKnife.bind(this, cellView);

        final SkuDetails subscription = this.mSubsriptions.get(position);
        TransactionDetails subscriptionDetails = issueCollection.getSubscriptionTransactionDetails(subscription.productId);

        this.mSubscribeTitle.setText(subscription.title);
        this.mSubscribeDescription.setText(subscription.description);
        this.mSubscribePrice.setText(subscription.priceText);

        // A product with transaction details becomes the selected one. If several have details,
        // the one drawn last wins.
        if (subscriptionDetails != null) {
            selectedSubscription = position;
        }

        if (position == selectedSubscription) {
            this.mSubscribeCheckmark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the checkmark's space, so rows stay aligned.
            this.mSubscribeCheckmark.setVisibility(View.INVISIBLE);
        }

        return cellView;
    }
}
