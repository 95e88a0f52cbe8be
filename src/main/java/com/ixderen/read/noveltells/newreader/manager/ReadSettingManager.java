/*
 * Reads and writes the reader's settings under fixed keys in the SharedPreUtils singleton, with no
 * cached copy, so each getter returns whatever was last stored. Enum settings are stored as
 * ordinals and read back by indexing values(), so reordering PageMode or PageStyle constants
 * changes what saved values mean. Page style and night mode work together: the last day style is
 * kept under its own key and written back as the page style when night mode is turned off.
 */
package com.ixderen.read.noveltells.newreader.manager;

import com.ixderen.read.noveltells.newreader.page.PageMode;
import com.ixderen.read.noveltells.newreader.page.PageStyle;
import com.ixderen.read.noveltells.newreader.utils.SharedPreUtils;

/**
 * The reader's settings, kept in SharedPreUtils: page mode, page style, night mode, text size (sp),
 * typeface (1 system, 2 santepheap, 3 metal), line spacing and the auto-unlock choice (-1 never
 * chosen, 1 on, 2 off).
 */
public class ReadSettingManager {

    /**
     * Public, so other code can use the same key; the value stored under it is in sp, not pixels.
     */
    public static final String SHARED_READ_TEXT_SIZE = "shared_read_text_size";
    private static final String SHARED_READ_PAGE_MODE = "shared_read_mode";
    private static final String SHARED_READ_BG = "shared_read_bg";
    private static final String SHARED_READ_LAST_LIGHT_BG = "shared_read_last_light_bg";
    private static final String SHARED_READ_NIGHT_MODE = "shared_night_mode";
    private static final String SHARED_READ_TYPEFACE = "shared_read_typeface";
    private static final String SHARED_READ_AUTO_CHECKED = "shared_read_auto_checked";
    /**
     * Line-spacing factor; PageLoader multiplies it by the text size and by 0.2 to get both the
     * line gap and the paragraph gap.
     */
    private static final String SHARED_READ_LINE_SPACING = "linespacingmode";

    /**
     * Used when no text size has been stored yet.
     */
    public static final int DEFAULT_TEXT_SIZE = 18;

    private static ReadSettingManager instance;

    private final SharedPreUtils prefs = SharedPreUtils.getInstance();

    public static synchronized ReadSettingManager getInstance() {
        if (instance == null) {
            instance = new ReadSettingManager();
        }
        return instance;
    }

    public PageMode getPageMode() {
        // The stored ordinal indexes PageMode.values(); SLIDE is used when nothing has been
        // stored.
        return PageMode.values()[prefs.getInt(SHARED_READ_PAGE_MODE, PageMode.SLIDE.ordinal())];
    }

    public void setPageMode(PageMode mode) {
        prefs.putInt(SHARED_READ_PAGE_MODE, mode.ordinal());
    }

    public PageStyle getPageStyle() {
        // Same ordinal scheme as the page mode; BG_0 is the default.
        return PageStyle.values()[prefs.getInt(SHARED_READ_BG, PageStyle.BG_0.ordinal())];
    }

    public void setPageStyle(PageStyle pageStyle) {
        prefs.putInt(SHARED_READ_BG, pageStyle.ordinal());
    }

    /**
     * Kept apart from SHARED_READ_BG so a later night style does not overwrite the day choice that
     * setNightMode(false) restores.
     */
    public void setLastLightPageStyle(PageStyle pageStyle) {
        prefs.putInt(SHARED_READ_LAST_LIGHT_BG, pageStyle.ordinal());
    }

    public boolean isNightMode() {
        return prefs.getBoolean(SHARED_READ_NIGHT_MODE, false);
    }

    /**
     * Leaving night mode brings back the last day style the reader chose.
     */
    public void setNightMode(boolean isNight) {
        // The flag is written first; the style is then restored only when leaving night mode.
        prefs.putBoolean(SHARED_READ_NIGHT_MODE, isNight);
        if (!isNight) {
            // Falls back to the current style's ordinal, so with no saved day style the write
            // changes nothing. Example: the last light style was saved as BG_2, so leaving night
            // mode stores BG_2's ordinal and getPageStyle returns BG_2.
            prefs.putInt(SHARED_READ_BG, prefs.getInt(SHARED_READ_LAST_LIGHT_BG, getPageStyle().ordinal()));
        }
    }

    public int getTextSize() {
        return prefs.getInt(SHARED_READ_TEXT_SIZE, DEFAULT_TEXT_SIZE);
    }

    public void setTextSize(int textSize) {
        prefs.putInt(SHARED_READ_TEXT_SIZE, textSize);
    }

    public int getTypeface() {
        // 1 is the default; PageLoader maps any value other than 2 or 3 to the default typeface.
        return prefs.getInt(SHARED_READ_TYPEFACE, 1);
    }

    public void setTypeface(int typeface) {
        prefs.putInt(SHARED_READ_TYPEFACE, typeface);
    }

    public float getLineSpacingMode() {
        // 2.8 when nothing is stored; with an 18 px text size this gives (int)(18 × 2.8 × 0.2) =
        // 10 px gaps in PageLoader.
        return prefs.getFloat(SHARED_READ_LINE_SPACING, 2.8f);
    }

    public int getAutoChecked() {
        // -1 stays until setAutoChecked stores a choice.
        return prefs.getInt(SHARED_READ_AUTO_CHECKED, -1);
    }

    public void setAutoChecked(int autoChecked) {
        prefs.putInt(SHARED_READ_AUTO_CHECKED, autoChecked);
    }
}
