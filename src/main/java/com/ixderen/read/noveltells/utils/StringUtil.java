/*
 * Thin wrappers over TextUtils.isEmpty for null-or-empty checks.
 */
package com.ixderen.read.noveltells.utils;

import android.text.TextUtils;

public class StringUtil {

    /**
     * null 或空串
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 为空时返回默认值，例如 (null, "") 得到 ""
     */
    public static String empytDefaultValue(String str, String defaultValue) {
        // Only null and "" count as empty; a string of spaces such as " " is returned unchanged.
        return TextUtils.isEmpty(str) ? defaultValue : str;
    }
}
