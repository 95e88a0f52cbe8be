/*
 * Shows a store category screen as a scrollable tab strip over a pager, with one page for each
 * category the presenter returns. initView binds the views. initData then reads the "cid" and
 * "name" extras, sets the header title from "name" when it is present, and asks the presenter for
 * page 1. Because initData uses the title view, it relies on initView having run first. The
 * presenter answers through setStoreCategoryListData, which builds the adapter and tabs and
 * selects the tab whose category equals cid. After that, each page change retitles the header, and
 * onAppThemeChanged recolours the views for the current theme.
 */
package com.ixderen.read.noveltells.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixderen.read.noveltells.book.adapter.PagerAdapter;
import com.ixderen.read.noveltells.book.been.StoriescateBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StoreCategoryListPresenter;
import com.ixderen.read.noveltells.presenter.ui.StoreCategoryListUI;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.view.MyViewPager;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.dorretra.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class StoreCategoryListActivity extends BaseActivity implements StoreCategoryListUI {

    private LinearLayout layoutRoot;
    private TitleViewStyle1 viewStyle1;
    private TabLayout tabLayout;
    private MyViewPager viewPager;

    /**
     * Holds the theme id read in beforeCreate, which getThemedLayoutId overwrites with the id it
     * is given.
     */
    private int appTheme;
    /**
     * Category id from the launching intent, used only to choose which tab starts selected.
     */
    private String cid;
    private String name;
    /**
     * Set to 1 and not changed in this class, so the presenter is asked for the first page.
     */
    private int currentPage = 1;

    /**
     * Stays null until category data arrives, which is why the page listener checks it before use.
     */
    private PagerAdapter pageAdapter;

    private StoreCategoryListPresenter presenter;

    @Override
    protected void initData() {
        presenter = new StoreCategoryListPresenter(this);
        // A missing extra leaves cid null, and equals(null) is false, so the first tab stays the
        // initial one.
        cid = getIntent().getStringExtra("cid");
        name = getIntent().getStringExtra("name");
        if (StringUtil.isNotEmpty(name)) {
            viewStyle1.setTitle(name);
        }
        presenter.requestStoreCategoryData(cid, currentPage, true);
    }

    @Override
    protected void initView() {
        layoutRoot = findViewById(R.id.layout_root);
        viewStyle1 = findViewById(R.id.title_store);
        tabLayout = findViewById(R.id.stotiescate_tab);
        viewPager = findViewById(R.id.stotiescate_viewpager);
        viewPager.setScanScroll(true);
        // Scrollable mode lets a long category list overflow sideways instead of squeezing every
        // tab into the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }


    @Override
    public void setStoreCategoryListData(StoriescateBean model) {
        // A null or empty category list leaves the pager without an adapter and the title as it
        // was.
        if (model.getCategory_list() != null && model.getCategory_list().size() > 0) {
            // 分类展示
            List<StoriescateBean.CategoryListDTO> data = model.getCategory_list();

            // The three arrays are parallel: index i holds the title, cover and category id of the
            // same entry, and the adapter reads them by page position.
            String[] mTitles = new String[data.size()];
            String[] mIcons = new String[data.size()];
            String[] mCats = new String[data.size()];

            // If several entries match cid, the last match wins; with none, page 0 is used. For
            // example, cats "10","12","15" and cid "12" give index 1.
            int initPageIndex = 0;

            for (int i = 0; i < data.size(); i++) {
                mCats[i] = data.get(i).getCat();
                mTitles[i] = data.get(i).getCat_name();
                mIcons[i] = data.get(i).getCover();
                if (data.get(i).getCat().equals(cid)) {
                    initPageIndex = i;
                }
            }

            // The category's own name becomes the title only when the intent supplied no name.
            if (!StringUtil.isNotEmpty(name)) {
                viewStyle1.setTitle(mTitles[initPageIndex]);
            }

            pageAdapter = new PagerAdapter(getSupportFragmentManager(), this, mTitles, mIcons, mCats);

            viewPager.setAdapter(pageAdapter);

            // 关联TabLayout
            tabLayout.setupWithViewPager(viewPager);

            // 自定义Tab样式
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                // Custom tab views are set after setupWithViewPager, because that call rebuilds
                // the tabs from the adapter and would drop earlier customisation.
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(pageAdapter.getTabView(i));

            }
            // Selecting the tab moves the pager to the category that matched cid.
            TabLayout.Tab tab = tabLayout.getTabAt(initPageIndex);
            tab.select();
        }
    }

    @Override
    protected void onSingleClick(View v) {

    }

    @Override
    protected void afterInitData() {
        super.afterInitData();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (pageAdapter != null) {
                    // Appending "" turns the adapter's CharSequence title into a String for
                    // setTitle.
                    viewStyle1.setTitle(pageAdapter.getPageTitle(position) + "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // Themes 2 and 3 share one style, and any other id keeps the default. setTheme runs here
        // so it applies before the layout is inflated.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2 || appTheme == 3) {
            setTheme(R.style.AppTheme_common_heynovel);
        } else if (appTheme == 4) {
            setTheme(R.style.AppTheme_common_readfun);
        } else if (appTheme == 5) {
            setTheme(R.style.AppTheme_common_t);
        }
    }

    @Override
    protected void onAppThemeChanged(int theme) {
        super.onAppThemeChanged(theme);
        // Theme 0 and unknown ids keep the layout's colours. Themes 2 and 3 differ only in the tab
        // indicator colour.
        if (theme == 1) {
            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_FA7199));
        } else if (theme == 2) {
            int color = getColor(R.color.color_21272e);
            layoutRoot.setBackgroundColor(color);

            viewStyle1.setBackImageRes(R.mipmap.back_heynovel);
            viewStyle1.setTitleColor(Color.WHITE);
            tabLayout.setBackgroundColor(color);
            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_FA7199));

        } else if (theme == 3) {
            int color = getColor(R.color.color_21272e);
            layoutRoot.setBackgroundColor(color);
            viewStyle1.setBackImageRes(R.mipmap.back_heynovel);
            viewStyle1.setTitleColor(Color.WHITE);
            tabLayout.setBackgroundColor(color);
            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_b348fe));

        } else if (theme == 5) {
            int color = getColor(R.color.color_FAFAFA);
            layoutRoot.setBackgroundColor(color);
            viewStyle1.setTitleColor(Color.BLACK);
            tabLayout.setBackgroundColor(color);
            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_fc7436));
        } else if (theme == 4) {
            int color = getColor(R.color.color_1e1033);
            layoutRoot.setBackgroundColor(color);
            viewStyle1.setBackImageRes(R.mipmap.back_heynovel);
            viewStyle1.setTitleColor(Color.WHITE);
            tabLayout.setBackgroundColor(color);
            tabLayout.setSelectedTabIndicatorColor(getColor(R.color.color_9300FF));
        }
    }

    @Override
    public void finshReference() {

    }

    @Override
    public List<StroreBookcLable.Book> getBooks() {
        return null;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // Every theme uses the same layout, and only colours change in onAppThemeChanged.
        return R.layout.activity_store_categorylist;
    }

}
