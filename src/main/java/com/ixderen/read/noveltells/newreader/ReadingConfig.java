package com.ixderen.read.noveltells.newreader;

import android.content.Context;

import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.utils.SharedPreUtils;

/**
 * Reader setup at application start: on the first start the text size is chosen for the screen
 * (16 sp on screens narrower than 360 dp, otherwise 18 sp).
 */
public class ReadingConfig {

    public static void createConfig(Context context) {
        SharedPreUtils prefs = SharedPreUtils.getInstance();
        if (prefs.getInt(ReadSettingManager.SHARED_READ_TEXT_SIZE, -1) == -1) {
            int widthDp = context.getResources().getConfiguration().screenWidthDp;
            ReadSettingManager.getInstance().setTextSize(widthDp > 0 && widthDp < 360 ? 16 : ReadSettingManager.DEFAULT_TEXT_SIZE);
        }
    }
}
