// Stand-in for uCrop's util.MimeType: tells image mime types apart.
package com.yalantis.ucrop.util;

public class MimeType {

    /** True for any "image/..." mime type. */
    public static boolean isHasImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }
}
