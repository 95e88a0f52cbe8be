/*
 * Inflates one layout for every theme but records the theme it is given, so that operNightMode can
 * pick night colours per theme: 4 has its own background and accent, 3 has its own accent, and any
 * other theme falls back to the last pair. Taps on the three background views go to the
 * ReaderPresenter, and without a presenter they are ignored. initViews reads the stored night mode
 * and repaints, so bindViews must already have found the views.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.presenter.ReaderPresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * Reader bottom bar (catalog, settings, day/night) for the dark-styled themes 2 to 4: the same
 * layout and entries as ReaderBottomView, with those themes' night background and accent colour.
 */
public class ReaderBottomHeyNovelView extends BaseViewGroup {

    private ImageView imageViewCatalog;
    private TextView textViewCatalog;
    private ImageView imageViewSetting;
    private TextView textViewSetting;
    private ImageView imageViewNight;
    private TextView textViewNight;

    /**
     * Large tap areas behind each icon and label; these, not the icons, get the click listener.
     */
    private View viewBk1;
    private View viewBk2;
    private View viewBk3;

    private ReaderPresenter presenter;
    private boolean isNightMode;
    /**
     * Captured in getThemedLayoutId, which must run before operNightMode reads it.
     */
    private int appTheme;

    public ReaderBottomHeyNovelView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderBottomHeyNovelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderBottomHeyNovelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(ReaderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // The layout is the same for all themes, so storing the theme is this method's real
        // effect.
        this.appTheme = appTheme;
        return R.layout.view_reader_bottom;
    }

    /**
     * Takes the mode from the caller rather than from the settings, so the bar repaints to
     * whatever the caller passes.
     */
    public void modifyNightMode(boolean isNight) {
        isNightMode = isNight;
        operNightMode();
    }

    private void operNightMode() {
        int nightBackground;
        int accent;
        if (appTheme == 4) {
            nightBackground = R.color.color_1e1033;
            accent = R.color.color_9300FF;
        } else if (appTheme == 3) {
            nightBackground = R.color.color_21272e;
            accent = R.color.color_b348fe;
        } else {
            nightBackground = R.color.color_21272e;
            accent = R.color.color_fa6894;
        }
        // Day mode is white for every theme; only night mode uses the theme's background.
        setBackgroundColor(getResources().getColor(isNightMode ? nightBackground : R.color.color_ffffff));

        imageViewNight.setImageResource(isNightMode ? R.mipmap.night_mode : R.mipmap.light_mode);
        // Only the day/night label gets the accent; the catalog and settings labels use the grey
        // below.
        textViewNight.setTextColor(getResources().getColor(isNightMode ? accent : R.color.color_1E1E1E));
        imageViewSetting.setImageResource(isNightMode ? R.mipmap.font_icon_night : R.mipmap.font_icon);
        imageViewCatalog.setImageResource(isNightMode ? R.mipmap.directory_icon_night : R.mipmap.directory_icon);

        int textColor = getResources().getColor(isNightMode ? R.color.color_7b7c80 : R.color.color_1E1E1E);
        textViewCatalog.setTextColor(textColor);
        textViewSetting.setTextColor(textColor);
        // Names the mode a tap switches to.
        textViewNight.setText(isNightMode ? "Day" : "Night");
    }

    @Override
    protected void bindViews(View view) {
        viewBk1 = view.findViewById(R.id.view_bottom_bk1);
        viewBk2 = view.findViewById(R.id.view_bottom_bk2);
        viewBk3 = view.findViewById(R.id.view_bottom_bk3);

        imageViewCatalog = view.findViewById(R.id.tv_directory);
        textViewCatalog = view.findViewById(R.id.directory_text);
        imageViewSetting = view.findViewById(R.id.tv_setting);
        textViewSetting = view.findViewById(R.id.setting_text);
        imageViewNight = view.findViewById(R.id.activity_read_change_day_night);
        textViewNight = view.findViewById(R.id.night_text);
    }

    @Override
    protected void onSingleClick(View v) {
        if (presenter == null) {
            return;
        }
        int id = v.getId();
        // These are the ids of the three background views wired in initData.
        if (id == R.id.view_bottom_bk1) {
            presenter.showCatalogView();
        } else if (id == R.id.view_bottom_bk2) {
            presenter.showSetMenuView();
        } else if (id == R.id.view_bottom_bk3) {
            presenter.modifyNightMode();
            // Read after the presenter's toggle, so the ad background gets the mode the toggle
            // left in the settings.
            ReadSettingManager setting = ReadSettingManager.getInstance();
            presenter.modifyAdBackColor(setting.getPageStyle(), setting.isNightMode());
        }
    }

    @Override
    protected void initData() {
        viewBk1.setOnClickListener(this);
        viewBk2.setOnClickListener(this);
        viewBk3.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Reads the stored mode once; later changes arrive through modifyNightMode.
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        operNightMode();
    }
}
