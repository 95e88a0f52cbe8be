package com.ixderen.read.noveltells.bean;

/**
 * Answer of /task/ad-finish: the multi-ad unlock state after one more watched ad.
 */
public class ReaderAdFinshBean {

    private int btn;
    private int ad_watch_num;
    private int ad_watch_count;

    public int getBtn() {
        return btn;
    }

    public int getAd_watch_num() {
        return ad_watch_num;
    }

    public int getAd_watch_count() {
        return ad_watch_count;
    }
}
