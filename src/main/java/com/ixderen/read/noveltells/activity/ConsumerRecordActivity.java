/*
 * Shows a two-tab pager of coin and coupon records, plus a button that opens TopUpActivity. The
 * tabs are created in initData, and PageAdapter receives the tab count. afterInitData links the
 * pager and the tab bar in both directions, so swiping and tapping stay in step. For themes 2 to 5
 * the coin and coupon balances come from the "coins" and "coupons" intent extras. appTheme from
 * beforeCreate picks the style, while the layout and accent colors are chosen per theme id in
 * getThemedLayoutId and onAppThemeChanged.
 */
package com.ixderen.read.noveltells.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixderen.read.noveltells.adapter.PageAdapter;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class ConsumerRecordActivity extends BaseActivity {

    private TitleViewStyle1 viewStyle1;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView textViewCoins,textViewCoupons,textViewTop;
    private int appTheme;

    @Override
    protected void initData() {
        tabLayout.addTab(tabLayout.newTab().setText("Coins"));
        tabLayout.addTab(tabLayout.newTab().setText("Coupons"));
        // The tabs are added before the adapter is built, so getTabCount returns 2.
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        // Only themes 2 to 5 fill the balance texts, and other themes leave those views as
        // inflated.
        if(appTheme==2||appTheme==3
           ||appTheme==4||appTheme==5){
            setCoinsData();
        }
    }

    private void setCoinsData(){
        Intent intent = getIntent();
        if(intent==null)
            return;
        // Missing extras show as 0. Each int is turned into a string before setText, because
        // setText(int) would treat it as a resource id.
        int coins = intent.getIntExtra("coins",0);
        int coupons = intent.getIntExtra("coupons",0);
        textViewCoins.setText(coins+"");
        textViewCoupons.setText(coupons+"");
    }

    @Override
    protected void initView() {
        viewStyle1 = findViewById(R.id.title_consumer);
        tabLayout = findViewById(R.id.shop_tab);
        viewPager = findViewById(R.id.viewpager_con);
        textViewCoins = findViewById(R.id.silverRemain_te);
        textViewCoupons = findViewById(R.id.ticketRemain_te);
        textViewTop = findViewById(R.id.img_store);
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        // findViewById returns null when the inflated layout has no img_store view, so the
        // listener is only set when that view exists.
        if(textViewTop!=null)
            textViewTop.setOnClickListener(this);

        // Pager swipes update the selected tab, and the tab listener below does the reverse.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onSingleClick(View v) {
        int i = v.getId();
        if (i == R.id.img_store) {
            Intent intent = new Intent();
            intent.setClass(this, TopUpActivity.class);
            // Opens TopUpActivity with the isvip extra set to true.
            intent.putExtra("isvip",true);
            startActivity(intent);
        }
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if(appTheme==2||appTheme==3){
            setTheme(R.style.AppTheme_common_heynovel);
        }else  if(appTheme==4){
            setTheme(R.style.AppTheme_common_readfun);
        }else  if(appTheme==5){
            setTheme(R.style.AppTheme_common_t);
        }
    }

    @Override
    protected void onAppThemeChanged(int appThemeId) {
        super.onAppThemeChanged(appThemeId);
        if(appThemeId==1){
            // Theme 1 colors the indicator and the selected tab text with its accent color, and
            // unselected tabs use a fixed grey.
            int color = getColor(R.color.color_FA7199);
            tabLayout.setSelectedTabIndicatorColor(color);
            tabLayout.setTabTextColors(Color.parseColor("#555555"), color);
        }else if(appThemeId==3){
            textViewTop.setBackgroundResource(R.drawable.bg_b348fe_10);
            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_b348fe));
        }else if(appThemeId==5){
            textViewTop.setBackgroundResource(R.drawable.bg_fc7436_10);
            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_fc7436));
        }else if(appThemeId==4){
            textViewTop.setBackgroundResource(R.drawable.bg_9300ff_10);
            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_9300FF));
        }
    }

    @Override
    protected int getThemedLayoutId(int appThemeId) {
        if(appThemeId==0){
            return  R.layout.activity_consumerrecord;
        }else if(appThemeId==2){
            // Only theme 2 clears the inherited applyAppThemes flag, while theme 3 uses the same
            // layout with the flag left as is. Themes 0, 1 and any unlisted ids use the default
            // layout.
            applyAppThemes = false;
            return  R.layout.activity_consumerrecord_heynovel;
        }else if(appThemeId==3){
            return  R.layout.activity_consumerrecord_heynovel;
        }else  if(appThemeId==4){
            return  R.layout.activity_consumerrecord_readfun;
        }else  if(appThemeId==5){
            return  R.layout.activity_consumerrecord_t;
        }else {
            return  R.layout.activity_consumerrecord;
        }
    }
}
