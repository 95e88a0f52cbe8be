package com.ixderen.read.noveltells.eventbus;

import android.net.Uri;

/**
 * A push deep link for the main page to open: the link and the push id.
 */
public class ToActivity {

    public Uri url;
    public String pushId;

    public ToActivity(Uri url, String pushId) {
        this.url = url;
        this.pushId = pushId;
    }
}
