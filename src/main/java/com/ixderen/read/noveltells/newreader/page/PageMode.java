package com.ixderen.read.noveltells.newreader.page;

/**
 * How a page turns: SCROLL moves pages up and down, NONE swaps them at once, the others slide
 * them sideways.
 */
public enum PageMode {
    SIMULATION, COVER, SLIDE, NONE, SCROLL
}
