/*
 * Holds the reader's colour themes, each pairing a text colour with a background colour. Both are
 * stored as colour resource ids, and callers resolve them into actual colours.
 */
package com.ixderen.read.noveltells.newreader.page;

import androidx.annotation.ColorRes;

import com.dorretra.R;

/**
 * Page colours (colour resources): BG_0 to BG_4 for day reading, NIGHT for night mode.
 */
public enum PageStyle {
    BG_0(R.color.color_333333, R.color.read_bg_0),
    BG_1(R.color.color_333333, R.color.read_bg_1),
    BG_2(R.color.color_333333, R.color.read_bg_0),
    BG_3(R.color.color_333333, R.color.read_bg_3),
    BG_4(R.color.color_333333, R.color.read_bg_4),
    NIGHT(R.color.read_font_8, R.color.color_21272e);

    /**
     * Resource ids rather than ARGB values, so they must be resolved through the app's resources
     * before painting; the same applies to bgColor.
     */
    private final int fontColor;
    private final int bgColor;

    PageStyle(@ColorRes int fontColor, @ColorRes int bgColor) {
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }
}
