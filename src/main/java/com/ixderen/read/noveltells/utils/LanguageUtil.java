/*
 * Looks up a string resource through the given context's resources.
 */
package com.ixderen.read.noveltells.utils;

import android.content.Context;

public class LanguageUtil {

    /**
     * 取当前语言下的字符串资源
     */
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
