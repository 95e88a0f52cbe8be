package com.ixderen.read.noveltells.eventbus;

/**
 * Asks the main page to switch to a tab: 0 shelf, 1 store, 2 tasks (themes 3/4).
 */
public class SelectedTab {

    public int position;

    public SelectedTab(int position) {
        this.position = position;
    }
}
