/*
 * Shows the Facebook share dialog for one of two kinds of content, a single bitmap photo or a
 * link. Each call builds the content, creates a new CallbackManager, registers the caller's
 * callback on the dialog and shows it from the given activity.
 */
package com.ixderen.read.noveltells.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class ShareLinkContentUtis {

    /**
     * The class holds no state, so this instance only groups the share methods.
     */
    static ShareLinkContentUtis instance;

    /**
     * Double-checked creation under the class lock, so concurrent first calls still produce one
     * instance.
     */
    public static ShareLinkContentUtis getInstance() {
        if (instance == null) {
            synchronized (ShareLinkContentUtis.class) {
                if (instance == null) {
                    instance = new ShareLinkContentUtis();
                }
            }
        }
        return instance;
    }


    public void sharePhoto(Activity context, Bitmap bitmap, FacebookCallback<Sharer.Result> callback) {
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        // A new CallbackManager is created for each share and kept only in this local variable.
        CallbackManager callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.registerCallback(callbackManager, callback);
        shareDialog.show(content);
    }

    /**
     * The url string is turned into a Uri with Uri.parse and shared as link content, and the
     * callback is wired the same way as in sharePhoto.
     */
    public void shareUrl(Activity context, String url, FacebookCallback<Sharer.Result> callback) {
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        CallbackManager callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.registerCallback(callbackManager, callback);
        shareDialog.show(shareLinkContent);
    }
}
