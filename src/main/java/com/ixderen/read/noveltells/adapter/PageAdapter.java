package com.ixderen.read.noveltells.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixderen.read.noveltells.fragment.CoinsFragment;

/**
 * Pages of the consumption record, one per tab ("Coins", "Coupons"). Each page is a CoinsFragment
 * with the account's spending records.
 */
public class PageAdapter extends FragmentPagerAdapter {

    private final int tabCount;

    public PageAdapter(@NonNull FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return new CoinsFragment();
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
