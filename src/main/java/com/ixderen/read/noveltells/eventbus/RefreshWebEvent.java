package com.ixderen.read.noveltells.eventbus;

/**
 * Asks the web page screen to reload its page.
 */
public class RefreshWebEvent {
}
