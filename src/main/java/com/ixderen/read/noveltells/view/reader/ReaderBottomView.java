/*
 * Bottom toolbar of the reader with three tappable areas, which open the catalog, open the
 * settings menu or toggle night mode, each forwarded to a ReaderPresenter given through
 * setPresenter. getThemedLayoutId picks the layout and records the app theme. bindViews then finds
 * the child views, initData makes this view the click listener of the three areas, and initViews
 * seeds the night flag from ReadSettingManager and paints the bar. operNightMode repaints every
 * icon, label and the background in one pass, so it needs both the bound views and the stored
 * theme before it runs.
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

public class ReaderBottomView extends BaseViewGroup {

    private ImageView imageViewCatalog;
    private TextView textViewCatalog;
    private ImageView imageViewSetting;
    private TextView textViewSetting;

    /**
     * Clickable background areas; clicks are registered on these rather than on the icons or
     * labels, which is why onSingleClick switches on their ids.
     */
    private View viewBk1;
    private View viewBk2;
    private View viewBk3;

    private ReaderPresenter presenter;

    private ImageView imageViewNight;
    private TextView textViewNight;

    /**
     * Local copy of the mode; seeded from the settings in initViews and afterwards changed only
     * through modifyNightMode.
     */
    private boolean isNightMode = false;
    /**
     * Recorded in getThemedLayoutId and branched on by operNightMode, so it must be set before any
     * repaint.
     */
    private int appTheme;

    public ReaderBottomView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(ReaderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // The same layout is returned for every theme; only colors and icons applied later differ
        // between themes.
        this.appTheme = appTheme;
        return R.layout.view_reader_bottom;
    }

    @Override
    protected void inflateContentView() {
        super.inflateContentView();
    }

    /**
     * Lets the caller push the new mode directly instead of this view rereading the settings; the
     * whole bar is repainted.
     */
    public void modifyNightMode(boolean isNight) {
        isNightMode = isNight;
        operNightMode();
    }

    /**
     * Theme values 1 and 5 get their own night background, icon and accent, and every other value
     * uses the last branch. Day mode gives the white background and the same dark label color in
     * all three branches. Example: appTheme 5 in night mode yields color_21272e behind, the
     * night_mode_t icon and a color_fc7436 label.
     */
    private void operNightMode() {
        if (appTheme == 1) {

            setBackgroundColor(!isNightMode ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_333333));

            imageViewNight.setImageResource(isNightMode ? R.mipmap.night_mode_fornovel : R.mipmap.light_mode);
            textViewNight.setTextColor(!isNightMode ? getResources().getColor(R.color.color_1E1E1E) : getResources().getColor(R.color.color_FA7199));
        } else if (appTheme == 5) {

            setBackgroundColor(!isNightMode ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_21272e));

            imageViewNight.setImageResource(isNightMode ? R.mipmap.night_mode_t : R.mipmap.light_mode);
            textViewNight.setTextColor(!isNightMode ? getResources().getColor(R.color.color_1E1E1E) : getResources().getColor(R.color.color_fc7436));
        } else {

            setBackgroundColor(!isNightMode ? getResources().getColor(R.color.color_ffffff) : getResources().getColor(R.color.color_333333));

            imageViewNight.setImageResource(isNightMode ? R.mipmap.night_mode : R.mipmap.light_mode);
            textViewNight.setTextColor(!isNightMode ? getResources().getColor(R.color.color_1E1E1E) : getResources().getColor(R.color.color_686BFB));
        }

        // Catalog and settings icons and labels follow only the mode, not the theme.
        imageViewSetting.setImageResource(!isNightMode ? R.mipmap.font_icon : R.mipmap.font_icon_night);
        imageViewCatalog.setImageResource(!isNightMode ? R.mipmap.directory_icon : R.mipmap.directory_icon_night);

        textViewCatalog.setTextColor(!isNightMode ? getResources().getColor(R.color.color_1E1E1E) : getResources().getColor(R.color.color_D4CFCF));
        textViewSetting.setTextColor(!isNightMode ? getResources().getColor(R.color.color_1E1E1E) : getResources().getColor(R.color.color_D4CFCF));

        // The label names the mode a tap switches to, so it reads Night while in day mode.
        textViewNight.setText(!isNightMode ? "Night" : "Day");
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
        // Without a presenter every tap is ignored.
        if(presenter == null) return;
        switch (v.getId()){
            case R.id.view_bottom_bk1:
                presenter.showCatalogView();
                break;
            case R.id.view_bottom_bk2:
                presenter.showSetMenuView();
                break;

            case R.id.view_bottom_bk3:
                presenter.modifyNightMode();
                // Page style and night flag are read from the settings singleton after the toggle
                // call and passed to modifyAdBackColor; when no instance is returned that step is
                // skipped.
                ReadSettingManager instance = ReadSettingManager.getInstance();
                if(instance!=null)
                    presenter.modifyAdBackColor(instance.getPageStyle(),instance.isNightMode());
                break;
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
        // Requires ReadSettingManager.getInstance() to return an instance here, since its result
        // is used directly.
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        operNightMode();
    }
}
