package com.zenvalin.magazine.utils.helper;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.zenvalin.magazine.R;

/**
 * Paints a toolbar or an action bar in the bundle's navigation button colour: navigation icon,
 * menu icons, overflow icon and title.
 */
public class ToolbarHelper {

    public static void colorizeToolbar(Toolbar toolbar, int toolbarIconsColor, Activity activity) {
        // The navigation icon (hamburger or up arrow)
        colorizeDrawable(toolbar.getNavigationIcon(), toolbarIconsColor);

        // The menu item icons already inflated
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            colorizeDrawable(menu.getItem(i).getIcon(), toolbarIconsColor);
        }

        // The overflow (three dots) icon
        colorizeDrawable(toolbar.getOverflowIcon(), toolbarIconsColor);

        // The title and subtitle
        toolbar.setTitleTextColor(toolbarIconsColor);
        toolbar.setSubtitleTextColor(toolbarIconsColor);
    }

    public static void colorizeActionbar(ActionBar actionBar, int actionBarIconsColor, Activity activity) {
        // The up arrow of the theme, painted, becomes the action bar's up indicator.
        TypedArray typedArray = activity.obtainStyledAttributes(new int[]{R.attr.homeAsUpIndicator});
        Drawable upIndicator = typedArray.getDrawable(0);
        typedArray.recycle();
        if (upIndicator != null) {
            upIndicator = upIndicator.mutate();
            colorizeDrawable(upIndicator, actionBarIconsColor);
            actionBar.setHomeAsUpIndicator(upIndicator);
        }

        // The action bar is drawn by a Toolbar in the window decor: its icons and title.
        View actionBarView = activity.findViewById(R.id.action_bar);
        if (actionBarView instanceof Toolbar) {
            colorizeToolbar((Toolbar) actionBarView, actionBarIconsColor, activity);
        }
    }

    private static void colorizeDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
