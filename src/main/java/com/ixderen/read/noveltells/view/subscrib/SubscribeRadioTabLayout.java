/*
 * Shows a horizontally scrolling row of radio-style tabs that stays in step with a ViewPager.
 * setViewPager stores the pager and the titles, registers this view as the pager's page-change
 * listener, and rebuilds the row with one inflated tab per title inside a single LinearLayout. A
 * tab click only moves the pager. The pager then calls onPageSelected, which records the index in
 * mCurrentTab and restyles every tab, so selection state always flows from the pager to this view.
 * setViewPager must run before setCurrentTab or any tab click, because both use mViewPager without
 * a null check.
 */
package com.ixderen.read.noveltells.view.subscrib;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.utils.Utils;
import com.dorretra.R;

import java.util.ArrayList;

public class SubscribeRadioTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /**
     * Sole child of the scroll view, holding one tab per title; a tab's child index is its page
     * index, which the click handler relies on.
     */
    private final LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private ArrayList<String> mTitles;
    private int mCurrentTab;


    public SubscribeRadioTabLayout(Context context) {
        this(context, null);
    }

    public SubscribeRadioTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscribeRadioTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer);
    }

    /**
     * Fills in the tab title when the inflated layout has the title view, wires the click, and
     * inserts the tab at its index with weight 1 and a 20dp right margin.
     */
    private void addTab(final int position, String title, View tabView) {
        TextView textView = (TextView) tabView.findViewById(R.id.subscribe_dialog_tab_title);
        if (textView != null) {
            if (title != null) textView.setText(title);
        }

        tabView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clicked view's current index is used instead of the captured position, so
                // the page matches where the tab now sits in the container.
                int position = mTabsContainer.indexOfChild(v);
                if (position != -1) {
                    // Only the pager is moved here; the tab styling changes later, when the pager
                    // reports the new page through onPageSelected.
                    if (mViewPager.getCurrentItem() != position) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            }
        });

        LinearLayout.LayoutParams lp_tab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);


        lp_tab.setMargins(0, 0, Utils.dpToPx(20), 0);

        mTabsContainer.addView(tabView, position, lp_tab);
    }

    /**
     * Throws away every existing tab and inflates a fresh one per title, then applies the
     * selection styling for mCurrentTab, so it is safe to call again for a new title list.
     */
    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        for (int i = 0; i < mTitles.size(); i++) {
            View tabView;
            tabView = View.inflate(ReaderApplication.getAppContext(), R.layout.subscribe_dialog_tab, null);
            CharSequence title = mTitles == null ? mViewPager.getAdapter().getPageTitle(i) : mTitles.get(i);
            addTab(i, title.toString(), tabView);
        }
        updateTabSelection();
    }

    /**
     * Restyles all tabs in one pass. The tab at mCurrentTab gets the focus colour, a bold typeface
     * and the checked radio image. Every other tab gets the normal typeface, plus a text colour
     * and unchecked image chosen by the night-mode setting. Tabs are looked up by index, so the
     * container must hold at least mTitles.size() children.
     */
    private void updateTabSelection() {
        for (int i = 0; i < mTitles.size(); i++) {
            final View tabView = mTabsContainer.getChildAt(i);
            final boolean isSelect = i == mCurrentTab;
            TextView tab_title = (TextView) tabView.findViewById(R.id.subscribe_dialog_tab_title);
            boolean nightMode = ReadSettingManager.getInstance().isNightMode();
            if (tab_title != null) {
                int colorNormal;
                int colorFocus;
                if (nightMode) {
                    colorNormal = ReaderApplication.getAppContext().getResources().getColor(R.color.color_D4CFCF);
                } else {
                    colorNormal = ReaderApplication.getAppContext().getResources().getColor(R.color.color_2C2C2C);
                }
                colorFocus = ReaderApplication.getAppContext().getResources().getColor(R.color.color_FF36B1);

                tab_title.setTextColor(isSelect ? colorFocus : colorNormal);
                Typeface typeface;
                if (isSelect) {
                    typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                } else {
                    typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                }
                tab_title.setTypeface(typeface);

            }
            // This image is used without a null check, so the tab layout must contain this id.
            ImageView check_image = (ImageView) tabView.findViewById(R.id.subscribe_dialot_tab_check);
            if (isSelect) {
                check_image.setImageResource(R.mipmap.subscribe_dialog_radio_checked);
            } else {
                if (nightMode) {
                    check_image.setImageResource(R.mipmap.subscribe_dialog_radio_unchecked_night);
                } else {
                    check_image.setImageResource(R.mipmap.subscribe_dialog_radio_unchecked);
                }

            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs both for tab clicks and for swipes, so the styling follows the pager whichever way
        // the page changed.
        mCurrentTab = position;
        updateTabSelection();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Stores the index before moving the pager, so the next restyle, whether from onPageSelected
     * or a rebuild, highlights this tab.
     */
    public void setCurrentTab(int currentTab) {
        this.mCurrentTab = currentTab;
        mViewPager.setCurrentItem(currentTab);
    }

    public void setViewPager(ViewPager viewPager, ArrayList titles) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager can not be NULL !");
        }
        // A null or empty title list is rejected up front, because the rebuild and restyle loops
        // both size themselves from mTitles.
        if (titles == null || titles.size() == 0) {
            throw new IllegalStateException("Titles can not be EMPTY !");
        }

        this.mViewPager = viewPager;
        this.mTitles = titles;

        // Removing before adding keeps this view registered only once when setViewPager is called
        // again with the same pager.
        this.mViewPager.removeOnPageChangeListener(this);
        this.mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }
}
