/*
 * Drives the reader's settings panel for font size, page background, typeface and page-turn mode,
 * keeping the on-screen selection, the persisted settings and the live page renderer in step.
 * State comes from the ReadSettingManager singleton, which initViewDataByConfig fetches, so every
 * method that reads config needs that call to have run first. User input arrives through
 * onSingleClick and the seek-bar listener. Each change is written to config and pushed to the
 * PageLoader, then the matching oper* method repaints the selection markers. The PageLoader and
 * ReaderPresenter come from the setters; the presenter is null-checked everywhere, the loader only
 * in the seek-bar listener.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.newreader.page.PageLoader;
import com.ixderen.read.noveltells.newreader.page.PageMode;
import com.ixderen.read.noveltells.newreader.page.PageStyle;
import com.ixderen.read.noveltells.presenter.ReaderPresenter;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.IndicatorSeekBar;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * 阅读器设置菜单：字号、背景、字体、翻页方式
 */
public class ReaderSetMenuHeyNovelView extends BaseViewGroup {

    /**
     * Shared settings store, assigned from ReadSettingManager.getInstance() in
     * initViewDataByConfig. It is null until then, and onSingleClick and the colour helpers read
     * it directly.
     */
    private ReadSettingManager config;

    /**
     * Renderer that receives each size, typeface, style and mode change. The click paths call it
     * without a null check, so setPageLoader must come before user interaction.
     */
    private PageLoader pageLoader;
    private ReaderPresenter presenter;
    /**
     * Text size handed to pageLoader by the +/- buttons. It starts as Utils.spToPx of the
     * configured size and is then stepped by one per tap.
     */
    private int currentTextSize;
    /**
     * Mirror of the selected background. operPageStyleStatus overwrites it with BG_2 whenever
     * night mode is on, and setPageStyle compares against it to skip repeats.
     */
    private PageStyle pageStyle;
    private PageMode pageMode;
    /**
     * Selected typeface code, 1 to 3, matching the three font rows; operTextTypeFace leaves the
     * rows untouched for any other value.
     */
    private int currentTypeFace;
    /**
     * Theme code from AppThemesUtils, cached by setAppTheme during bindViews and read by every
     * colour helper below.
     */
    private int appTheme;

    private ConstraintLayout layoutTop;
    private ConstraintLayout layoutBottom;
    private TextView textViewSubtract;
    private IndicatorSeekBar seekBar;
    private TextView textViewAdd;
    // 背景
    private ImageView imageViewbk1;
    /**
     * operPageStyleStatus maps imageViewbk1 to night mode, and imageViewbk2 to imageViewbk5 to
     * BG_0, BG_1, BG_3 and BG_4 in that order.
     */
    private ImageView imageViewbk2;
    private ImageView imageViewbk3;
    private ImageView imageViewbk4;
    private ImageView imageViewbk5;
    // 字体
    private TextView textViewType1;
    /**
     * Each font and page-mode row pairs a label with an indicator view. The indicator is VISIBLE
     * only for the selected row, and both members of a pair are clickable.
     */
    private View viewType1;
    private TextView textViewType2;
    private View viewType2;
    private TextView textViewType3;
    private View viewType3;
    // 翻页
    private TextView textViewSlid;
    private View viewSlid;
    private TextView textViewScroll;
    private View viewScroll;
    private TextView textViewFlip;
    private View viewFlip;


    public ReaderSetMenuHeyNovelView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderSetMenuHeyNovelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderSetMenuHeyNovelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Repaints the panel background and the +/- text colours for config's current night flag,
     * without touching the background swatches.
     */
    public void modifyNightMode(boolean isNight) {
        // 夜间模式
        setNightTheme();
    }

    /**
     * Same repaint as modifyNightMode followed by a swatch refresh, which in night mode also
     * resets pageStyle to BG_2.
     */
    public void modifyNightModet(boolean isNight) {
        setNightTheme();
        operPageStyleStatus();
    }

    public void setPageLoader(PageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    /**
     * Every presenter call is null-checked. Without a presenter, background taps skip the
     * night-mode and ad-colour calls, but setPageStyle still updates config and pageLoader.
     */
    public void setPresenter(ReaderPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Picks the layout per content theme: 3 and 4 share one layout, 5 has its own, and 2 or any
     * other value gets the heynovel layout. Each choice must contain all ids looked up in
     * bindViews, since the bound views are dereferenced without checks.
     */
    @Override
    protected int getThemedLayoutId(int contentTheme) {
        if (contentTheme == 2) {
            return R.layout.view_reader_setmenu_heynovel;
        } else if (contentTheme == 3 || contentTheme == 4) {
            return R.layout.view_reader_setmenu_bounovel;
        } else if (contentTheme == 5) {
            return R.layout.view_reader_setmenu_t;
        } else {
            return R.layout.view_reader_setmenu_heynovel;
        }

    }

    @Override
    protected void bindViews(View inflateView) {
        layoutTop = inflateView.findViewById(R.id.layout_top);
        layoutBottom = inflateView.findViewById(R.id.layout_bottom);

        textViewSubtract = inflateView.findViewById(R.id.tv_subtract);
        seekBar = inflateView.findViewById(R.id.indicator_seek_bar);
        textViewAdd = inflateView.findViewById(R.id.tv_add);

        // 背景
        imageViewbk1 = inflateView.findViewById(R.id.iv_bg_default_select);
        imageViewbk2 = inflateView.findViewById(R.id.iv_bg_1_select);
        imageViewbk3 = inflateView.findViewById(R.id.iv_bg_2_select);
        imageViewbk4 = inflateView.findViewById(R.id.iv_bg_3_select);
        imageViewbk5 = inflateView.findViewById(R.id.iv_bg_4_select);
        // 字体
        textViewType1 = inflateView.findViewById(R.id.system_te);
        viewType1 = inflateView.findViewById(R.id.system_view);
        textViewType2 = inflateView.findViewById(R.id.santepheap_te);
        viewType2 = inflateView.findViewById(R.id.santepheap_view);
        textViewType3 = inflateView.findViewById(R.id.metal_te);
        viewType3 = inflateView.findViewById(R.id.metal_view);
        // 翻页
        textViewSlid = inflateView.findViewById(R.id.tv_slide);
        viewSlid = inflateView.findViewById(R.id.slide_view);
        textViewScroll = inflateView.findViewById(R.id.tv_shangxia);
        viewScroll = inflateView.findViewById(R.id.scroll_view);
        textViewFlip = inflateView.findViewById(R.id.flip_simulation);
        viewFlip = inflateView.findViewById(R.id.flip_view);

        // Runs after the indicator views are bound, since setAppTheme tints them. It also caches
        // appTheme for the colour helpers used later.
        setAppTheme();
    }

    @Override
    protected void initViews() {

        // config is fetched inside this call, so it must run before any click or night-mode call
        // reaches code that reads config.
        initViewDataByConfig();
    }

    @Override
    protected void initData() {
        // Registers the panel itself with the same click handler as the child controls.
        setOnClickListener(this);
        // 字号
        seekBar.setOnSeekBarChangeListener(new IndicatorSeekBar.OnIndicatorSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, float progressFloat) {
                // Seek-bar progress p maps to a text size of p + 10 sp. For example, progress 6
                // stores 16 in config and passes Utils.spToPx(16) to the loader.
                if (config != null) {
                    config.setTextSize(progress + 10);
                }
                if (pageLoader != null) {
                    // Both targets are null-checked here, unlike the button paths, so a progress
                    // change before setPageLoader only updates config.
                    pageLoader.setTextSize(Utils.spToPx(progress + 10));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        textViewSubtract.setOnClickListener(this);
        textViewAdd.setOnClickListener(this);

        textViewType1.setOnClickListener(this);
        viewType1.setOnClickListener(this);
        textViewType2.setOnClickListener(this);
        viewType2.setOnClickListener(this);
        textViewType3.setOnClickListener(this);
        viewType3.setOnClickListener(this);

        textViewFlip.setOnClickListener(this);
        viewFlip.setOnClickListener(this);
        textViewScroll.setOnClickListener(this);
        viewScroll.setOnClickListener(this);
        textViewSlid.setOnClickListener(this);
        viewSlid.setOnClickListener(this);

        imageViewbk1.setOnClickListener(this);
        imageViewbk2.setOnClickListener(this);
        imageViewbk3.setOnClickListener(this);
        imageViewbk4.setOnClickListener(this);
        imageViewbk5.setOnClickListener(this);


    }

    /**
     * Dispatches by view id, and a label and its indicator lead to the same action. Typeface codes
     * follow the row order system 1, santepheap 2, metal 3, regardless of branch order.
     */
    @Override
    protected void onSingleClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_subtract) {
            subtractFontSize();
        } else if (id == R.id.tv_add) {
            addFontSize();
        } else if (id == R.id.system_te || id == R.id.system_view) {
            setTexTypeface(1);
        } else if (id == R.id.metal_te || id == R.id.metal_view) {
            setTexTypeface(3);
        } else if (id == R.id.santepheap_te || id == R.id.santepheap_view) {
            setTexTypeface(2);
        } else if (id == R.id.tv_slide || id == R.id.slide_view) {
            setPageMode(PageMode.SLIDE);
        } else if (id == R.id.tv_shangxia || id == R.id.scroll_view) {
            setPageMode(PageMode.SCROLL);
        } else if (id == R.id.flip_simulation || id == R.id.flip_view) {
            setPageMode(PageMode.SIMULATION);
        } else if (id == R.id.iv_bg_default_select) {
            // The default swatch stands for night mode. In day mode presenter.modifyNightMode() is
            // called, and operPageStyleStatus then reads the flag again. modifyAdBackColor gets
            // pageStyle before that refresh can reset it to BG_2. If night mode is already on, the
            // tap does nothing.
            if (!config.isNightMode()) {
                if (presenter != null) {
                    presenter.modifyNightMode();
                    presenter.modifyAdBackColor(pageStyle,
                            config.isNightMode());
                }
                operPageStyleStatus();
            }
        } else if (id == R.id.iv_bg_1_select) {
            // In night mode the presenter is called first, and pageStyle is assigned BG_0 without
            // going through setPageStyle, so config and pageLoader are not updated from this
            // branch. If night mode is still on afterwards, operPageStyleStatus puts pageStyle
            // back to BG_2. In day mode setPageStyle handles the whole change.
            if (config.isNightMode()) {
                if (presenter != null) {
                    presenter.modifyNightMode();
                    presenter.modifyAdBackColor(pageStyle,
                            config.isNightMode());
                }
                pageStyle = PageStyle.BG_0;
                operPageStyleStatus();
            } else {
                setPageStyle(PageStyle.BG_0);
            }
        } else if (id == R.id.iv_bg_2_select) {
            // BG_2 has no swatch of its own here; swatches three to five map to BG_1, BG_3 and
            // BG_4.
            setPageStyle(PageStyle.BG_1);
        } else if (id == R.id.iv_bg_3_select) {
            setPageStyle(PageStyle.BG_3);
        } else if (id == R.id.iv_bg_4_select) {
            setPageStyle(PageStyle.BG_4);
        }
    }

    /**
     * Lowers the size by one step, down to progress 0, which is 10 sp. config is stepped from its
     * own stored value rather than from the seek bar; for example, a stored 16 becomes 15 while
     * progress goes from 6 to 5.
     */
    private void subtractFontSize() {
        if (seekBar.getProgress() > 0) {
            currentTextSize--;
            config.setTextSize(config.getTextSize() - 1);
            // pageLoader is used without a null check, so setPageLoader must have been called.
            pageLoader.setTextSize(currentTextSize);
            // Keeps the bar in line with the new size; whether this also fires onProgressChanged
            // depends on IndicatorSeekBar.
            seekBar.setProgress(seekBar.getProgress() - 1);
        }
    }

    /**
     * Raises the size by one step, up to progress 12, which is 22 sp. For example, progress 11 and
     * size 21 become 12 and 22, and a further tap is ignored.
     */
    private void addFontSize() {
        if (seekBar.getProgress() < 12) {
            currentTextSize++;
            config.setTextSize(config.getTextSize() + 1);
            pageLoader.setTextSize(currentTextSize);
            seekBar.setProgress(seekBar.getProgress() + 1);
        }
    }

    /**
     * Loads the current settings into the panel. config is assigned first because setNightTheme
     * and each oper* helper read it.
     */
    private void initViewDataByConfig() {
        config = ReadSettingManager.getInstance();
        setNightTheme();
        currentTextSize = Utils.spToPx(config.getTextSize());
        // Inverse of the listener's mapping: a stored size of 16 sp becomes progress 6.
        seekBar.setProgress(config.getTextSize() - 10);
        pageStyle = config.getPageStyle();
        // 背景
        operPageStyleStatus();
        pageMode = config.getPageMode();
        operPageModeStatus();
        currentTypeFace = config.getTypeface();
        operTextTypeFace();
    }

    /**
     * Ignores a tap on the already active typeface. Otherwise it persists the code, re-reads it
     * from config for the indicator, and passes it to pageLoader.
     */
    private void setTexTypeface(int type) {
        if (type != config.getTypeface()) {
            config.setTypeface(type);
            currentTypeFace = config.getTypeface();
            operTextTypeFace();
            // 通知阅读页面
            pageLoader.setTextTypeface(type);
        }
    }

    /**
     * Highlights the row for currentTypeFace and hides the other two indicators; a value outside 1
     * to 3 leaves all rows as they were.
     */
    private void operTextTypeFace() {
        if (currentTypeFace == 1) {
            setTextColor(textViewType1);
            viewType1.setVisibility(VISIBLE);
            setUnSelectTextColor(textViewType2);
            viewType2.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewType3);
            viewType3.setVisibility(INVISIBLE);

        } else if (currentTypeFace == 2) {
            setTextColor(textViewType2);
            viewType2.setVisibility(VISIBLE);
            setUnSelectTextColor(textViewType1);
            viewType1.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewType3);
            viewType3.setVisibility(INVISIBLE);

        } else if (currentTypeFace == 3) {
            setTextColor(textViewType3);
            viewType3.setVisibility(VISIBLE);
            setUnSelectTextColor(textViewType2);
            viewType2.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewType1);
            viewType1.setVisibility(INVISIBLE);
        }
    }

    /**
     * Highlights the mode row. COVER and SLIDE share the slide row, NONE clears all three rows,
     * and any other value changes nothing.
     */
    private void operPageModeStatus() {
        if (pageMode == PageMode.SIMULATION) {
            setTextColor(textViewFlip);
            viewFlip.setVisibility(VISIBLE);
            setUnSelectTextColor(textViewScroll);
            viewScroll.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewSlid);
            viewSlid.setVisibility(INVISIBLE);
        } else if (pageMode == PageMode.COVER) {
            setTextColor(textViewSlid);
            viewSlid.setVisibility(VISIBLE);
            setUnSelectTextColor(textViewScroll);
            viewScroll.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewFlip);
            viewFlip.setVisibility(INVISIBLE);
        } else if (pageMode == PageMode.SLIDE) {
            setTextColor(textViewSlid);
            viewSlid.setVisibility(VISIBLE);
            setUnSelectTextColor(textViewScroll);
            viewScroll.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewFlip);
            viewFlip.setVisibility(INVISIBLE);
        } else if (pageMode == PageMode.SCROLL) {
            setTextColor(textViewScroll);
            viewScroll.setVisibility(VISIBLE);
            setUnSelectTextColor(textViewSlid);
            viewSlid.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewFlip);
            viewFlip.setVisibility(INVISIBLE);
        } else if (pageMode == PageMode.NONE) {
            setUnSelectTextColor(textViewScroll);
            viewScroll.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewSlid);
            viewSlid.setVisibility(INVISIBLE);
            setUnSelectTextColor(textViewFlip);
            viewFlip.setVisibility(INVISIBLE);
        }

    }


    /**
     * Selected-row text colour per app theme. Themes 1 to 5 each have their own colour, and any
     * other value gets the fallback.
     */
    private void setTextColor(TextView view) {
        if (appTheme == 1) {
            view.setTextColor(getContext().getColor(R.color.color_FA7199));
        } else if (appTheme == 2) {
            view.setTextColor(getContext().getColor(R.color.color_fa6894));
        } else if (appTheme == 5) {
            view.setTextColor(getContext().getColor(R.color.color_fc7436));
        } else if (appTheme == 3) {
            view.setTextColor(getContext().getColor(R.color.color_b348fe));
        } else if (appTheme == 4) {
            view.setTextColor(getContext().getColor(R.color.color_9300FF));
        } else {
            view.setTextColor(getContext().getColor(R.color.color_686bfb));
        }
    }

    /**
     * Unselected-row colour. Themes 2 to 5 use one grey in both modes, while other themes switch
     * between a night grey and a day grey by config's night flag.
     */
    private void setUnSelectTextColor(TextView view) {
        if (config.isNightMode()) {
            if (appTheme == 2 || appTheme == 3 || appTheme == 4 || appTheme == 5) {
                view.setTextColor(getContext().getResources().getColor(R.color.color_7b7c80));
            } else {
                view.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
            }
        } else {
            if (appTheme == 2 || appTheme == 3 || appTheme == 4 || appTheme == 5) {
                view.setTextColor(getContext().getResources().getColor(R.color.color_7b7c80));
            } else {
                view.setTextColor(getContext().getResources().getColor(R.color.color_6F7070));
            }
        }
    }

    /**
     * In night mode every background choice collapses to BG_2 with imageViewbk1 selected. This
     * overwrites the pageStyle field but not config.
     */
    private void operPageStyleStatus() {
        if (config.isNightMode()) {
            pageStyle = PageStyle.BG_2;
            imageViewbk1.setSelected(true);
            imageViewbk2.setSelected(false);
            imageViewbk3.setSelected(false);
            imageViewbk4.setSelected(false);
            imageViewbk5.setSelected(false);
        } else {
            switch (pageStyle) {
                case BG_0:
                    imageViewbk1.setSelected(false);
                    imageViewbk2.setSelected(true);
                    imageViewbk3.setSelected(false);
                    imageViewbk4.setSelected(false);
                    imageViewbk5.setSelected(false);
                    break;
                case BG_1:
                    imageViewbk1.setSelected(false);
                    imageViewbk2.setSelected(false);
                    imageViewbk3.setSelected(true);
                    imageViewbk4.setSelected(false);
                    imageViewbk5.setSelected(false);
                    break;
                // BG_2 only highlights imageViewbk2 under app theme 5; under other themes the
                // selection from the previous call stays.
                case BG_2:
                    if (appTheme == 5) {
                        imageViewbk1.setSelected(false);
                        imageViewbk2.setSelected(true);
                        imageViewbk3.setSelected(false);
                        imageViewbk4.setSelected(false);
                        imageViewbk5.setSelected(false);
                    }
                    break;
                case BG_3:
                    imageViewbk1.setSelected(false);
                    imageViewbk2.setSelected(false);
                    imageViewbk3.setSelected(false);
                    imageViewbk4.setSelected(true);
                    imageViewbk5.setSelected(false);
                    break;
                case BG_4:
                    imageViewbk1.setSelected(false);
                    imageViewbk2.setSelected(false);
                    imageViewbk3.setSelected(false);
                    imageViewbk4.setSelected(false);
                    imageViewbk5.setSelected(true);
                    break;
            }
        }
    }

    /**
     * Persists and applies a background. An equal style returns early, so a repeat tap sends
     * nothing to config, loader or presenter.
     */
    private void setPageStyle(PageStyle pageStyle) {
        if (this.pageStyle == pageStyle) return;
        this.pageStyle = pageStyle;
        // When night mode is on, the presenter is called before the swatch refresh.
        // operPageStyleStatus and the ad-colour call therefore read the night flag as it stands
        // after that call.
        if (config.isNightMode()) {
            if (presenter != null) {
                presenter.modifyNightMode();
            }
        }

        operPageStyleStatus();
        // config and pageLoader receive the parameter, while the presenter below receives the
        // field, which operPageStyleStatus may already have reset to BG_2. The parameter is also
        // stored as the last light style.
        config.setPageStyle(pageStyle);
        config.setLastLightPageStyle(pageStyle);
        pageLoader.setPageStyle(pageStyle, true);
        if (presenter != null) {
            presenter.modifyAdBackColor(this.pageStyle,
                    config.isNightMode());
        }
    }

    /**
     * pageLoader receives the new and the old mode, so this.pageMode is updated only after that
     * call; assigning it first would pass the same mode twice.
     */
    private void setPageMode(PageMode pageMode) {
        if (pageMode != this.pageMode) {
            config.setPageMode(pageMode);
            pageLoader.setPageMode(pageMode, this.pageMode);
            this.pageMode = pageMode;
            operPageModeStatus();
        }
    }

    /**
     * Tints the six indicator bars for themes 2 to 5; theme 1 and any other value keep the colours
     * from the layout.
     */
    private void setAppTheme() {
        // 获取当前应用主题
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2) {
            int color = getContext().getColor(R.color.color_fa6894);
            viewType1.setBackgroundColor(color);
            viewType2.setBackgroundColor(color);
            viewType3.setBackgroundColor(color);
            viewSlid.setBackgroundColor(color);
            viewScroll.setBackgroundColor(color);
            viewFlip.setBackgroundColor(color);
        } else if (appTheme == 5) {
            int color = getContext().getColor(R.color.color_fc7436);
            viewType1.setBackgroundColor(color);
            viewType2.setBackgroundColor(color);
            viewType3.setBackgroundColor(color);
            viewSlid.setBackgroundColor(color);
            viewScroll.setBackgroundColor(color);
            viewFlip.setBackgroundColor(color);
        } else if (appTheme == 3) {
            int color = getContext().getColor(R.color.color_b348fe);
            viewType1.setBackgroundColor(color);
            viewType2.setBackgroundColor(color);
            viewType3.setBackgroundColor(color);
            viewSlid.setBackgroundColor(color);
            viewScroll.setBackgroundColor(color);
            viewFlip.setBackgroundColor(color);
        }else if (appTheme == 4) {
            int color = getContext().getColor(R.color.color_9300FF);
            viewType1.setBackgroundColor(color);
            viewType2.setBackgroundColor(color);
            viewType3.setBackgroundColor(color);
            viewSlid.setBackgroundColor(color);
            viewScroll.setBackgroundColor(color);
            viewFlip.setBackgroundColor(color);
        }
    }

    /**
     * Sets the panel background, the +/- text colours and the two card backgrounds for the current
     * mode. In night mode, themes 2, 3 and 5 share one palette, theme 4 has its own, and other
     * themes use a third; day mode is the same for all themes.
     */
    private void setNightTheme() {
        if (config.isNightMode()) {
            if (appTheme == 2) {
                setBackgroundColor(getContext().getResources().getColor(R.color.color_2a2c33));
                textViewSubtract.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                textViewAdd.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                layoutTop.setBackgroundResource(R.drawable.bg_21272e_14);
                layoutBottom.setBackgroundResource(R.drawable.bg_21272e_14);
            } else if (appTheme == 3) {
                setBackgroundColor(getContext().getResources().getColor(R.color.color_2a2c33));
                textViewSubtract.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                textViewAdd.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                layoutTop.setBackgroundResource(R.drawable.bg_21272e_14);
                layoutBottom.setBackgroundResource(R.drawable.bg_21272e_14);
            } else if (appTheme == 5) {
                // 设置夜间模式背景
                setBackgroundColor(getContext().getResources().getColor(R.color.color_2a2c33));

                // 设置文字颜色
                textViewSubtract.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                textViewAdd.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));

                // 设置背景颜色
                layoutTop.setBackgroundResource(R.drawable.bg_21272e_14);
                layoutBottom.setBackgroundResource(R.drawable.bg_21272e_14);
            } else if (appTheme == 4) {
                setBackgroundColor(getContext().getResources().getColor(R.color.color_1e1033));
                textViewSubtract.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                textViewAdd.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                layoutTop.setBackgroundResource(R.drawable.bg_2a1543_14);
                layoutBottom.setBackgroundResource(R.drawable.bg_2a1543_14);
            } else {
                // 设置夜间模式背景
                setBackgroundColor(getContext().getResources().getColor(R.color.color_1E1E1E));
                textViewSubtract.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
                textViewAdd.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
                layoutTop.setBackgroundResource(R.drawable.bg_1c1c1e_14);
                layoutBottom.setBackgroundResource(R.drawable.bg_1c1c1e_14);
            }
        } else {
            // 设置日间模式背景
            setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
            // 设置文字颜色
            textViewSubtract.setTextColor(getContext().getResources().getColor(R.color.color_4F4F4F));
            textViewAdd.setTextColor(getContext().getResources().getColor(R.color.color_4F4F4F));
            // 设置背景颜色
            layoutTop.setBackgroundResource(R.drawable.bg_fafafa_14);
            layoutBottom.setBackgroundResource(R.drawable.bg_fafafa_14);
        }
    }
}
