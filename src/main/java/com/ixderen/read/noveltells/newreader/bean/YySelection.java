package com.ixderen.read.noveltells.newreader.bean;

/**
 * The text a long press selected on the reader page.
 */
public class YySelection {
    public String showText;

    public YySelection(String showText) {
        this.showText = showText;
    }
}
