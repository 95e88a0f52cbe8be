/*
 * Serves the pages and the custom tabs of a category pager from three parallel arrays. Only cats
 * sets the page count, while titles and icons are read at the same index. getItem builds each page
 * from its category id, and getPageTitle and getTabView read the other two arrays. getTabView
 * takes the current app theme once and uses it for both title colours, with accentColor mapping
 * that theme to a colour resource.
 */
package com.ixderen.read.noveltells.book.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorretra.R;
import com.ixderen.read.noveltells.fragment.StoreCategoryFragment;
import com.ixderen.read.noveltells.view.GlideImageLoader;

import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * One StoreCategoryFragment page per category of the category list screen. The three arrays are
 * parallel: index i is the title, icon URL and category id of page i. getTabView builds the tab
 * (icon over title) that the screen puts into its TabLayout.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final String[] titles;
    private final String[] icons;
    /**
     * cats alone sets getCount, so titles and icons each need at least cats.length entries or
     * getPageTitle and getTabView throw ArrayIndexOutOfBoundsException.
     */
    private final String[] cats;

    public PagerAdapter(@NonNull FragmentManager fm, Context context, String[] titles, String[] icons, String[] cats) {
        super(fm);
        this.context = context;
        this.titles = titles;
        this.icons = icons;
        this.cats = cats;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
        // each call makes a new page for that category id.
        return StoreCategoryFragment.getiniturl(cats[position]);
    }

    @Override
    public int getCount() {
        // A null cats gives zero pages, so nothing is indexed; titles and icons are never checked
        // for null.
        return cats == null ? 0 : cats.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /** The tab of page position: its icon over its title; the title takes the accent colour while selected. */
    public View getTabView(int position) {
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Themes 2, 3 and 4 give unselected titles white text; every other theme value, including
        // unknown ones, gives black.
        boolean dark = appTheme == 2 || appTheme == 3 || appTheme == 4;
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        // 36dp is converted to pixels and used for both the width and the height of the square
        // icon.
        int size = (int) DimensionPixelUtil.dip2px(context, 36);
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tab.addView(icon, new LinearLayout.LayoutParams(size, size));
        GlideImageLoader.setRadiusCacheImage(context, 4, icons[position], icon);
        TextView title = new TextView(context);
        title.setText(titles[position]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setSingleLine(true);
        // ColorStateList takes the first state set that matches, so the selected set has to come
        // first; the empty set matches every state and would otherwise always win.
        title.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{context.getResources().getColor(accentColor(appTheme)), dark ? Color.WHITE : Color.BLACK}));
        tab.addView(title);
        return tab;
    }

    /**
     * Themes 1 to 5 each have their own colour resource, and any other value, 0 included, falls
     * through to the last one. It returns a resource id, which getTabView resolves through
     * getResources.
     */
    private static int accentColor(int appTheme) {
        if (appTheme == 1) {
            return R.color.color_FA7199;
        } else if (appTheme == 2) {
            return R.color.color_fa6894;
        } else if (appTheme == 3) {
            return R.color.color_b348fe;
        } else if (appTheme == 4) {
            return R.color.color_9300FF;
        } else if (appTheme == 5) {
            return R.color.color_fc7436;
        }
        return R.color.color_686BFB;
    }
}
