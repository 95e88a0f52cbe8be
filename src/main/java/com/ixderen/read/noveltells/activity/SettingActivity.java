/*
 * A settings screen with an auto-pay chapter toggle and an About link, whose colours, margins,
 * drawables and row visibility change with the app theme. beforeCreate applies a style for the
 * current theme, getThemedLayoutId chooses the layout, and initView binds the views that the other
 * methods share. onAppThemeChanged then restyles those bound views, so it depends on initView
 * having already run. initData and the checkbox listener keep the toggle in step with the
 * auto-checked value held by ReadSettingManager, where 1 means on and 2 means off.
 */
package com.ixderen.read.noveltells.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class SettingActivity extends BaseActivity {

    private TitleViewStyle1 viewStyle1;
    /**
     * The single auto-pay toggle; its checked state is read from and written back to
     * ReadSettingManager.
     */
    private CheckBox autoCheckbox;
    private ConstraintLayout layoutRoot;
    private View viewChapter;
    private View viewAbout;
    private TextView textViewChapter;
    private TextView textViewAbout;
    /**
     * Read from the launching Intent's "is_vip" extra, only inside the theme 4 branch; it defaults
     * to 1 when the extra is absent.
     */
    private int  is_vip ;
    /**
     * Set from AppThemesUtils in beforeCreate and overwritten whenever onAppThemeChanged delivers
     * a new theme.
     */
    private int appTheme;

    @Override
    protected void initView() {
        viewStyle1 = findViewById(R.id.title_setting);
        autoCheckbox = findViewById(R.id.auto_checkbox);
        layoutRoot = findViewById(R.id.layout_root);
        viewChapter = findViewById(R.id.view_chapter);
        viewAbout = findViewById(R.id.view_about);
        textViewChapter = findViewById(R.id.textview_chapter);
        textViewAbout = findViewById(R.id.textview_about);
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        // Only the About row gets a click listener; clicks are routed through this activity to
        // onSingleClick.
        findViewById(R.id.view_about).setOnClickListener(this);

        // 1 = auto-pay on, 2 = auto-pay off
        autoCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    ReadSettingManager.getInstance().setAutoChecked(1);
                }else {
                    ReadSettingManager.getInstance().setAutoChecked(2);
                }
            }
        });
    }

    @Override
    protected void onSingleClick(View v) {
        // Any view id other than the About row is ignored.
        if(v.getId() == R.id.view_about){
            startActivity(new Intent(this,AboutUsActivity.class));
        }
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        appTheme= AppThemesUtils.getInstance().getAppTheme();
        // Themes 2 and 3 share one style, while 4 and 5 each get their own; any other value, such
        // as 1, keeps the default theme. setTheme only affects views inflated after it is called.
        if(appTheme==2||appTheme==3){
            setTheme(R.style.AppTheme_common_heynovel);
        }else if(appTheme==4){
            setTheme(R.style.AppTheme_common_readfun);
        }else if(appTheme==5) {
            setTheme(R.style.AppTheme_common_t);
        }
    }

    @Override
    protected void onAppThemeChanged(int appTheme) {
        super.onAppThemeChanged(appTheme);
        this.appTheme=appTheme;
        // Theme 1 only swaps the checkbox drawable; every other view keeps the look declared in
        // the layout.
        if(appTheme==1){
            autoCheckbox.setBackgroundResource(R.drawable.checkbox_select_fornovel);
        }else if(appTheme==2){
            layoutRoot.setBackgroundColor(getColor(R.color.color_21272e));
            viewStyle1.setTitleColor(Color.WHITE);
            // 16 is passed to dip2px and the float result is truncated by the int cast; the same
            // inset is used for both rows.
            int padding = (int) DimensionPixelUtil.dip2px(this,16);
            // The cast assumes the row's parent is a ConstraintLayout; any other parent would
            // throw ClassCastException here.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) viewChapter.getLayoutParams();
            lp.rightMargin = padding;
            lp.leftMargin = padding;
            // Setting the params back on the view makes the margin change take effect in the next
            // layout pass.
            viewChapter.setLayoutParams(lp);

            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) viewAbout.getLayoutParams();
            lp2.rightMargin = padding;
            lp2.leftMargin = padding;
            viewAbout.setLayoutParams(lp2);

            viewChapter.setBackgroundResource(R.drawable.bg_2a2c33_10);
            viewAbout.setBackgroundResource(R.drawable.bg_2a2c33_10);
            textViewChapter.setTextColor(Color.WHITE);
            textViewAbout.setTextColor(Color.WHITE);

            autoCheckbox.setBackgroundResource(R.drawable.checkbox_select_heynovel);
        }else if(appTheme == 3){
            layoutRoot.setBackgroundColor(getColor(R.color.color_21272e));
            viewStyle1.setTitleColor(Color.WHITE);
            int padding = (int) DimensionPixelUtil.dip2px(this,16);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) viewChapter.getLayoutParams();
            lp.rightMargin = padding;
            lp.leftMargin = padding;
            viewChapter.setLayoutParams(lp);

            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) viewAbout.getLayoutParams();
            lp2.rightMargin = padding;
            lp2.leftMargin = padding;
            viewAbout.setLayoutParams(lp2);

            viewChapter.setBackgroundResource(R.drawable.bg_2a2c33_10);
            viewAbout.setBackgroundResource(R.drawable.bg_2a2c33_10);
            textViewChapter.setTextColor(Color.WHITE);
            textViewAbout.setTextColor(Color.WHITE);

            autoCheckbox.setBackgroundResource(R.drawable.checkbox_select_bounovel);
        }else if(appTheme == 5){
            // The only light variant: white rows, black text and a black title.
            layoutRoot.setBackgroundColor(getColor(R.color.color_FAFAFA));
            viewStyle1.setTitleColor(Color.BLACK);
            int padding = (int) DimensionPixelUtil.dip2px(this,16);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) viewChapter.getLayoutParams();
            lp.rightMargin = padding;
            lp.leftMargin = padding;
            viewChapter.setLayoutParams(lp);

            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) viewAbout.getLayoutParams();
            lp2.rightMargin = padding;
            lp2.leftMargin = padding;
            viewAbout.setLayoutParams(lp2);

            viewChapter.setBackgroundResource(R.drawable.bg_ffffff_10);
            viewAbout.setBackgroundResource(R.drawable.bg_ffffff_10);
            textViewChapter.setTextColor(Color.BLACK);
            textViewAbout.setTextColor(Color.BLACK);

            autoCheckbox.setBackgroundResource(R.drawable.checkbox_select_t);
        }else if(appTheme==4){
            // Dark purple styling; this is the only branch that also decides whether the auto-pay
            // row is shown.
            layoutRoot.setBackgroundColor(getColor(R.color.color_1e1033));
            viewStyle1.setTitleColor(Color.WHITE);
            int padding = (int) DimensionPixelUtil.dip2px(this,16);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) viewChapter.getLayoutParams();
            lp.rightMargin = padding;
            lp.leftMargin = padding;
            viewChapter.setLayoutParams(lp);

            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) viewAbout.getLayoutParams();
            lp2.rightMargin = padding;
            lp2.leftMargin = padding;
            viewAbout.setLayoutParams(lp2);

            viewChapter.setBackgroundResource(R.drawable.bg_2a1543_10);
            viewAbout.setBackgroundResource(R.drawable.bg_2a1543_10);
            textViewChapter.setTextColor(Color.WHITE);
            textViewAbout.setTextColor(Color.WHITE);
            autoCheckbox.setBackgroundResource(R.drawable.checkbox_select_bounovel);
            is_vip = getIntent().getIntExtra("is_vip",1);
            // 1 = show the auto-pay row, 2 = hide it
            int show = AppPrefs.getSharedInt(this,"show_auto_pay_chapter");
            // show 1 with is_vip 0 hides the row, its label and the checkbox; show 1 with is_vip 1
            // (or no extra) shows them; show 2 hides them. Any other stored value leaves the
            // visibility the layout declared.
            if(show == 1){
                if(appTheme==4){
                    if(is_vip == 0){
                        viewChapter.setVisibility(View.GONE);
                        textViewChapter.setVisibility(View.GONE);
                        autoCheckbox.setVisibility(View.GONE);
                    }else {
                        viewChapter.setVisibility(View.VISIBLE);
                        textViewChapter.setVisibility(View.VISIBLE);
                        autoCheckbox.setVisibility(View.VISIBLE);
                    }
                }else {
                    viewChapter.setVisibility(View.VISIBLE);
                    textViewChapter.setVisibility(View.VISIBLE);
                    autoCheckbox.setVisibility(View.VISIBLE);
                }
            }else if(show == 2){
                viewChapter.setVisibility(View.GONE);
                textViewChapter.setVisibility(View.GONE);
                autoCheckbox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData() {
        // Only a stored 2 unchecks the box, so an unset or unexpected value displays as on.
        autoCheckbox.setChecked(2 != ReadSettingManager.getInstance().getAutoChecked());
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Theme 5 has its own layout file, and every other theme shares activity_setting. Both are
        // inflated against the same view ids bound in initView.
        if(appTheme==5){
            return R.layout.activity_setting_t;
        }
        return R.layout.activity_setting;
    }


}
