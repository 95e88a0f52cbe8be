/*
 * Formats the current moment as a year-month-day hour-minute string, with US-locale formatting.
 */
package ixderen.read.lib_common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getyyyy_MM_dd_HH_mmTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }
}
