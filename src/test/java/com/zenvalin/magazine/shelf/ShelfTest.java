/*
 * Checks that the shelf takes its look and its drawer from the downloaded bundle, and that a
 * banner acts on its issue. The first test reads the laid-out list, the header's banner pager, the
 * spring cell, the toolbar, the background and the drawer menu. It then downloads another bundle
 * by its pin and waits for the toolbar colour to change before reading the drawer again. The
 * second test clicks one banner and checks that its issue left the "remote" state. Both tests lay
 * the list out first, because its view holders exist only after a layout pass.
 */
package com.zenvalin.magazine.shelf;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvalin.magazine.AppTestCase;
import com.zenvalin.magazine.R;
import com.zenvalin.magazine.activities.ShelfActivity;
import com.zenvalin.magazine.databinding.ActivityShelfBinding;
import com.zenvalin.magazine.views.IssueCellView;
import com.zenvalin.magazine.views.ShelfHeaderView;
import com.zenvalin.magazine.views.adapters.BannerAdapter;
import com.zenvalin.magazine.views.viewpagers.HeaderViewPager;

import org.junit.Test;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShelfTest extends AppTestCase {

    // Job 3: the shelf shows the manifest's issues under the banner header, in the downloaded
    // bundle's cell type, colours and background (the layout binding holds the bundle), with the
    // drawer items the bundle allows; a tenant bundle changes them.
    @Test
    public void shelfFollowsTheDownloadedBundle() throws Exception {
        final ShelfActivity shelf = openShelf();
        Shelves.layout(shelf);
        RecyclerView list = shelf.mRecyclerView;

        // Five rows: the banner header and four issue cells.
        assertEquals(5, list.getAdapter().getItemCount());
        ShelfHeaderView header = (ShelfHeaderView) list.findViewHolderForAdapterPosition(0);
        HeaderViewPager pager = (HeaderViewPager) header.itemView.findViewById(R.id.shelfHeaderView);
        // The adapter's real count is the number of banners, three in this bundle.
        assertEquals(3, ((BannerAdapter) pager.getAdapter()).getRealCount());
        assertEquals(View.VISIBLE, header.itemView.findViewById(R.id.indicator).getVisibility());
        int banner = pager.getCurrentItem();
        // Moving the main looper on by three seconds advances the pager exactly one page, which
        // shows the automatic banner rotation is running.
        shadowOf(shelf.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(banner + 1, pager.getCurrentItem());
        // The data binding is read back from the activity's root view, to check the layout is
        // bound to the same bundle object the app holds.
        ActivityShelfBinding binding = DataBindingUtil.getBinding(((ViewGroup) shelf.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(app.getBundle(), binding.getBundle());

        // "large" cells, in one column
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        final IssueCellView spring = Shelves.cell(shelf, "spring-2024");
        assertEquals("Free", spring.mActionButton.getText().toString());
        assertNotNull(spring.itemView.findViewById(R.id.infoLabel)); // the simple cell has none
        assertEquals(Color.parseColor("#F25C54"), ((ColorDrawable) spring.mActionButton.getBackground()).getColor());
        // An alpha of 229 over white gives the cell's see-through background colour.
        assertEquals(Color.argb(229, 255, 255, 255), ((ColorDrawable) spring.itemView.findViewById(R.id.issueCellLayout).getBackground()).getColor());
        // Covers load in the background, so the test waits until the image view holds a bitmap.
        await("the cover from the cdn", new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) spring.itemView.findViewById(R.id.issueCover)).getDrawable() instanceof BitmapDrawable;
            }
        });

        Toolbar toolbar = (Toolbar) shelf.findViewById(R.id.toolbar);
        assertEquals(Color.parseColor("#0B6E4F"), ((ColorDrawable) toolbar.getBackground()).getColor());
        GradientDrawable gradient = (GradientDrawable) shelf.findViewById(R.id.shelfBackgroundView).getBackground();
        assertEquals(Color.parseColor("#EEF4ED"), gradient.getColors()[0]);
        assertEquals(Color.parseColor("#C9DDD2"), gradient.getColors()[1]);
        final ImageView backgroundImage = (ImageView) shelf.findViewById(R.id.shelfBackgroundImage);
        await("the repeated shelf image", new Callable<Boolean>() {
            public Boolean call() {
                return backgroundImage.getBackground() instanceof BitmapDrawable;
            }
        });
        // The horizontal tile mode REPEAT shows the bundle's image is tiled across the shelf.
        assertEquals(Shader.TileMode.REPEAT, ((BitmapDrawable) backgroundImage.getBackground()).getTileModeX());

        Menu drawer = ((NavigationView) shelf.findViewById(R.id.nav_view)).getMenu();
        for (int id : new int[] {R.id.nav_contact, R.id.nav_subscribe, R.id.nav_restore, R.id.nav_rate, R.id.nav_redeem, R.id.nav_terms, R.id.nav_policy}) {
            assertTrue(drawer.findItem(id).isVisible());
        }
        // Position 9 holds "All", the first of the category entries listed after the drawer's
        // fixed items; the menu has 14 items in all.
        assertEquals("All", drawer.getItem(9).getTitle().toString());
        assertEquals(14, drawer.size());

        // The pin's tenant bundle hides the redeem item and brings its own colour.
        app.getBundle().downloadBundle("12345");
        final Toolbar shown = toolbar;
        await("the tenant bundle", new Callable<Boolean>() {
            public Boolean call() {
                return ((ColorDrawable) shown.getBackground()).getColor() == Color.parseColor("#6A4C93");
            }
        });
        drawer = ((NavigationView) shelf.findViewById(R.id.nav_view)).getMenu();
        assertFalse(drawer.findItem(R.id.nav_redeem).isVisible());
        assertTrue(drawer.findItem(R.id.nav_terms).isVisible());
    }

    // Job 3: the banner of an issue presses that issue's cell, also where the issue sits at the
    // end of the shelf (spring, the oldest).
    @Test
    public void issueBannerActsOnItsIssue() throws Exception {
        ShelfActivity shelf = openShelf();
        Shelves.layout(shelf);
        HeaderViewPager pager = (HeaderViewPager) shelf.findViewById(R.id.shelfHeaderView);
        pager.findViewById(1).performClick(); // the spring banner
        // One second on the main looper lets the work posted by the click run before the status is
        // read.
        shadowOf(shelf.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Any status other than "remote" shows the cell's action ran; the exact state depends on
        // how far the download has got.
        assertFalse(app.getIssueCollection().getIssueByName("spring-2024").getStatus().equals("remote"));
    }
}
