package com.ixderen.read.noveltells.view;

/**
 * Tab taps on a SlidingTabLayout: a tap on another tab, or on the one already selected.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
