/*
 * Supplies banner pages to a HeaderViewPager from the app bundle's banner JSON, and falls back to
 * one built-in local banner when the bundle gives none. The order of construction matters: setup
 * loads bundle and contents first, because the pager is given the adapter and a starting page
 * right away. Each page inflates a cell, binds its ImageView into the shared mImageView field,
 * loads the image with Glide from either the remote host or the app's assets, and chooses the
 * scale type from the banner's size. A tap reports the wrapped banner index and the banner's JSON
 * to the listener.
 */
package com.zenvalin.magazine.views.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.Settings;
import com.zenvalin.magazine.views.PageIndicatorInfinite;
import com.zenvalin.magazine.views.viewpagers.HeaderViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An infinite adapter for the banners shown in a {@link HeaderViewPager}.
 *
 * With more than one banner the page count is {@link Integer#MAX_VALUE} and positions wrap around the banners.
 *
 * @see HeaderViewPager
 */
public class BannerAdapter extends PagerAdapter implements PageIndicatorInfinite {
    private static final String TAG = "BannerAdapter";
    /**
     * Rebound on every instantiateItem call, so it points at the page being built only while that
     * call runs.
     */
    @BindView(R.id.banner) ImageView mImageView;
    public JSONArray contents;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    private HeaderViewPager mViewPager;
    private Settings settings;
    private Bundle bundle;

    public BannerAdapter(Context context, HeaderViewPager viewPager) {
        setup();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mViewPager = viewPager;
        this.mViewPager.setAdapter(this);
        // Starting at contents.length() instead of 0 leaves pages to swipe back into when the
        // count is Integer.MAX_VALUE; for example, with 4 banners the pager starts at page 4,
        // which shows banner 4 % 4 = 0.
        this.mViewPager.setCurrentItem(contents.length());
        this.settings = ApplicationManager.getInstance().getSettings();
    }

    /**
     * Instantiate item
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mInflater.inflate(R.layout.view_banner_cell, container, false);
        ButterKnife.bind(this, view);
        // Maps the virtual page to a banner index; for example, page 7 with 3 banners shows banner
        // 7 % 3 = 1.
        int indexPosition = position % contents.length();
        JSONObject banner = null;
        String uri = null;
        try {
            banner = contents.getJSONObject(indexPosition);
            // If the banner or its image key is missing, the exception is printed and banner or
            // uri stays null.
            uri = "http://cdn.magazine-host.example/"+banner.getString("image");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener receives this wrapped index, not the pager position.
        final int finalPosition = indexPosition;
        final JSONObject finalBanner = banner;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(finalPosition, finalBanner);
                }
            }
        });
        // Long press is connected only in preview mode; otherwise the page keeps the view's
        // default long-click behaviour.
        if(bundle.isEnablePreviewMode()){
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemLongClick();
                    }
                    return true;
                }
            });
        }
        // The bundle's size is the default, and a banner's own size replaces it. A missing size
        // key throws before background_color is read, so that banner keeps the default size and
        // gets no background color.
        String size = bundle.getAppBannerImageSize();
        if(finalBanner!=null){
            try {
                size = finalBanner.getString("size");
                mImageView.setBackgroundColor(bundle.intColor(finalBanner.getString("background_color")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // optString returns "" for a missing key, so only fileType "local" loads from the img/
            // folder of the assets; any other value loads the remote uri built above.
            if(finalBanner.optString("fileType").equals("local")){
                String fileUrl = "file:///android_asset/img/"+finalBanner.getString("image");
                Glide.with(mContext).load(fileUrl).into(mImageView);
            }else{
                Glide.with(mContext).load(uri).into(mImageView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "cover" crops the image to fill the banner; any other size fits the whole image inside
        // it.
        if(size.equals("cover")){
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        container.addView(view);
        // The id is the banner index, so pages that show the same banner share an id.
        view.setId(indexPosition);
        return view;
    }

    /**
     * Destroy item
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * is View from object
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated view that instantiateItem returned.
        return view == object;
    }

    /**
     * get count
     */
    @Override
    public int getCount() {
        // More than one banner gives an effectively endless pager, one banner gives one page, and
        // an empty array gives no pages.
        return (contents.length() > 1) ? Integer.MAX_VALUE : contents.length();
    }

    /**
     * set data, falling back to a default local banner when none is given
     *
     * @param data the banners
     */
    public void setData(JSONArray data) {
        // A null argument yields the single default banner; a non-null array is used as given,
        // even when it is empty.
        contents = new JSONArray();
        if(data!=null)contents = data;
        else {
            JSONObject defaultBanner = new JSONObject();
            try {
                // With action_type "info", ShelfHeaderView's listener falls through to the info
                // screen. fileType "local" and the image name make instantiateItem load the
                // picture from the assets.
                defaultBanner.put("action_type","info");
                defaultBanner.put("action_value","");
                defaultBanner.put("background_color","rgba(255, 255, 255, 1)");
                defaultBanner.put("fileType","local");
                defaultBanner.put("image","banner.png");
                defaultBanner.put("size","cover");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            contents.put(defaultBanner);

        }
    }

    /**
     * Set item click listener
     *
     * @param onItemClickListener the listener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Interface for onItemClickListener
     */
    public interface OnItemClickListener {
        void onItemClick(int position, JSONObject object);
        void onItemLongClick();
    }

    /**
     * Get relative actual count (actually count of items it wrapped)
     *
     * @return the number of banners
     */
    @Override
    public int getRealCount() {
        // Returns the true banner count, which ShelfHeaderView uses to decide on auto-scroll,
        // unlike the virtual count from getCount.
        return contents.length();
    }

    /**
     * Setup local variables
     */
    private void setup(){
        // Must run before the constructor reads contents. instantiateItem reuses bundle for
        // preview mode, the default size and colors.
        bundle = ApplicationManager.getInstance().getBundle();
        setData(bundle.getAppBanners());
    }
}
