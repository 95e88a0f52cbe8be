package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reader settings menu (font size, background, typeface, page turning) of the reader layouts that
 * use set_menu_view. It is the same menu as ReaderSetMenuHeyNovelView, which already picks its
 * layout and colours from the app theme.
 */
public class ReaderSetMenuView extends ReaderSetMenuHeyNovelView {

    public ReaderSetMenuView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderSetMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderSetMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
