package com.zenvalin.magazine.views.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zenvalin.magazine.R;

import java.util.List;

/**
 * Adapter for cover view pagers
 *
 * @see PagerAdapter
 */
public class CoverAdapter extends PagerAdapter {
    private static final String TAG = "CoverAdapter";
    /**
     * Rebound to each newly inflated page in instantiateItem(), so it is only valid during that
     * call.
     */
    @BindView(R.id.cover)
    ImageView mImageView;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    private ViewPager mViewPager;
    private List<String> contents;

    /**
     * Instantiates a new adapter
     *
     * @param context   the activity context
     * @param viewPager the view pager where the adapter will get attached
     * @param data      the content list
     */
    public CoverAdapter(Context context, ViewPager viewPager, List<String> data) {
        // Data is set before setAdapter(), because the pager may ask for the count right away.
        setData(data);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mViewPager = viewPager;
        // The adapter attaches itself, so callers do not call setAdapter() again.
        mViewPager.setAdapter(this);
    }

    /**
     * Instantiate item
     *
     * @param container the parent container
     * @param position  the item position
     * @return the instantiated view
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mInflater.inflate(R.layout.view_issue_cover_cell, container, false);
        ButterKnife.bind(this, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The click carries no position. Listeners learn the page from the pager
                    // itself.
                    mOnItemClickListener.onItemClick();
                }
            }
        });
        // There is no wrapping: position must be below the list size.
        String uri = contents.get(position);
        Glide.with(mContext).load(uri).into(mImageView);
        container.addView(view);
        // The view id equals its pager position.
        view.setId(position);
        return view;
    }

    /**
     * Destroy item
     *
     * @param container the parent container
     * @param position  the item position
     * @param object    the object to destroy
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Check object is view from
     *
     * @param view   the view
     * @param object the object
     * @return whether the view was from object or not
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Get the size of the data list
     *
     * @return the size of the data list
     */
    @Override
    public int getCount() {
        // A null list throws here. The list is stored as given, so changing it later needs
        // notifyDataSetChanged().
        return contents.size();
    }

    /**
     * Sets data
     *
     * @param data the data list
     */
    public void setData(List<String> data) {
        this.contents = data;
    }

    /**
     * Set the item click listener
     *
     * @param onItemClickListener the on item click listener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The callback interface for responding to click events
     */
    public interface OnItemClickListener {
        /**
         * Item click
         */
        void onItemClick();
    }

}
