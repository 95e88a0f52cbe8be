/*
 * Shows the About screen: app name, icon and version, plus rows that open the terms or privacy
 * page, or copy a support address. The BaseActivity hooks run it in order. beforeCreate caches the
 * theme and sets a style, and getThemedLayoutId picks the layout. initView binds views, and
 * onAppThemeChanged adjusts texts for theme 1. initData fills the version and gets the clipboard
 * service, and afterInitData wires the clicks. onSingleClick routes taps, and the cached appTheme
 * chooses which terms or policy URL opens.
 */
package com.ixderen.read.noveltells.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderen.read.noveltells.utils.LanguageUtil;
import com.ixderen.read.noveltells.utils.SystemUtil;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class AboutUsActivity extends BaseActivity {


    private TitleViewStyle1 viewStyle1;
    private ImageView imageViewIcon;
    private TextView textViewName;

    private TextView textViewVersion;

    /**
     * Fetched in initData; copyToClipboard returns silently while it is still null.
     */
    private ClipboardManager manager;

    /**
     * Set in beforeCreate and refreshed in onAppThemeChanged; only getPolicyUrl and getTermsUrl
     * read it.
     */
    private int appTheme;

    @Override
    protected void initView() {
        viewStyle1 = (TitleViewStyle1)findViewById(R.id.title_aboutus);
        imageViewIcon = (ImageView)findViewById(R.id.imageview_icon);
        textViewName = (TextView) findViewById(R.id.text_name);
        textViewVersion = (TextView)findViewById(R.id.activity_about_appversion);
    }

    /**
     * Themes 2, 3 and 4 get their own layouts and clear the base class's applyAppThemes flag;
     * theme 5 gets its own layout but keeps the flag; all other themes use the default layout.
     */
    @Override
    protected int getThemedLayoutId(int mCurTheme) {
        if(mCurTheme == 2){
            applyAppThemes = false;
            return R.layout.activity_aboutus_heynovel;
        }else if(mCurTheme == 3){
            applyAppThemes = false;
            return R.layout.activity_aboutus_bounovel;
        }else if(mCurTheme == 4){
            applyAppThemes = false;
            return R.layout.activity_aboutus_readfun;
        }else if(mCurTheme == 5){
            return R.layout.activity_aboutus_t;
        }
        return R.layout.activity_aboutus;
    }

    /**
     * Themes 2 and 3 share one style; themes 0 and 1 keep the activity's default style.
     */
    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        int mCurTheme = AppThemesUtils.getInstance().getAppTheme();
        appTheme = mCurTheme;
        if(mCurTheme == 2 || mCurTheme == 3){
            setTheme(R.style.AppTheme_common_heynovel);
        }else if(mCurTheme == 4){
            setTheme(R.style.AppTheme_common_readfun);
        } else if (mCurTheme == 5){
            setTheme(R.style.AppTheme_common_t);
        }
    }

    /**
     * Only theme 1 overrides the title, name and icon; other themes keep what their layout
     * defines.
     */
    @Override
    protected void onAppThemeChanged(int theme) {
        super.onAppThemeChanged(theme);
        appTheme = theme;
        if(theme == 1){
            viewStyle1.setTitle("About ForNovel");
            textViewName.setText(getString(com.lihang.R.string.app_name));
            imageViewIcon.setImageResource(R.mipmap.splsh_icon_fornovel);
        }
    }

    @Override
    protected void initData() {
        // The version label is the localized prefix followed directly by the installed version
        // name.
        textViewVersion.setText(getText(R.string.app_version) +  SystemUtil.getAppVersionName(this));

        manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    protected void afterInitData(){
        super.afterInitData();

        // Both the text and the icon of each row use this activity as the click listener, so
        // either tap reaches onSingleClick.
        findViewById(R.id.textview_terms).setOnClickListener(this);
        findViewById(R.id.imageview_terms).setOnClickListener(this);

        findViewById(R.id.textview_policy).setOnClickListener(this);
        findViewById(R.id.imageview_policy).setOnClickListener(this);

        findViewById(R.id.textview_email).setOnClickListener(this);
        findViewById(R.id.activity_about_emailText).setOnClickListener(this);
    }

    /**
     * Terms and policy rows open a web page for the current theme, and either email view copies
     * the address.
     */
    @Override
    protected void onSingleClick(View v) {
        int view_id = v.getId();
        if (view_id == R.id.textview_terms || view_id == R.id.imageview_terms) {
            skipToWebPage(getTermsUrl());
        }else if (view_id == R.id.textview_policy || view_id == R.id.imageview_policy) {
            skipToWebPage(getPolicyUrl());
        }else if (view_id == R.id.textview_email || view_id == R.id.activity_about_emailText) {
            copyToClipboard();
        }
    }

    /**
     * Copies a fixed support address, then confirms with a localized toast; nothing happens if the
     * clipboard service was unavailable.
     */
    private void copyToClipboard() {
        if(manager == null){
            return;
        }
        manager.setText("support@books-two.example");
        showToastMsg(LanguageUtil.getString(this,R.string.AboutActivity_Email));
    }




    /**
     * The URL is passed to WebViewActivity under the extra key "result".
     */
    private void skipToWebPage(String web) {
        Intent intent = new Intent();
        intent.setClass(this, WebViewActivity.class);
        intent.putExtra("result", web);
        startActivity(intent);
    }

    /**
     * Example: appTheme 4 returns the second entry; a theme outside 0 to 5 falls to the last
     * return, which differs from theme 2's page.
     */
    private String getPolicyUrl(){
        if(appTheme == 3){
            return "https://privacy.books-one.example/AppOne";
        }else if(appTheme == 4){
            return "https://privacy.books-one.example/AppTwo";
        }else  if(appTheme == 1){
            return "https://privacy.books-two.example/AppThree";
        }else if(appTheme == 0){
            return "https://privacy.books-two.example/AppFour";
        }else if(appTheme == 2){
            return "https://privacy.books-one.example/AppFive";
        } else if(appTheme == 5){
            return "https://api.books-one.example/site/AppSix/privacy";
        }
        return "https://privacy.books-two.example/AppFive";
    }

    /**
     * Uses the same theme-to-entry order as getPolicyUrl, so the terms and privacy pages for a
     * theme come from matching branches.
     */
    private String getTermsUrl(){
        if(appTheme == 3){
            return "https://terms.books-one.example/AppOne";
        }else if(appTheme == 4){
            return "https://terms.books-one.example/AppTwo";
        }else if(appTheme == 1){
            return "https://terms.books-two.example/AppThree";
        }else if(appTheme == 0){
            return "https://terms.books-two.example/AppFour";
        }else if(appTheme == 2){
            return "https://terms.books-one.example/AppFive";
        }  else if(appTheme == 5){
            return "https://api.books-one.example/site/AppSix/termofuse";
        }
        return "https://terms.books-two.example/AppFive";
    }

}
