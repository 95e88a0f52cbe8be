package com.ixderen.read.noveltells.newreader.eventbus;

/**
 * Tells the end-of-book page to close itself when isFinish is true.
 */
public class BookEndRecommendRefresh {

    private boolean isFinish;

    public BookEndRecommendRefresh(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public boolean isFinish() {
        return isFinish;
    }
}
