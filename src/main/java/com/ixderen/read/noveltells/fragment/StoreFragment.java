/*
 * Shows the book store as a title bar, a sliding tab strip and a pager holding one
 * StoreSingleFragment per category. StorePresenter, created in initData, fetches the store data
 * and delivers it to setStoreData, or calls showNoNetView instead. setStoreData builds the tab
 * titles from the categories and creates or refreshes the inner StoreAdapter. Data is requested
 * again when the page becomes visible, when the no-network view is tapped, and in onStart once
 * more than an hour has passed since ReaderApplication.storeReferenceTime. Every page fragment
 * receives the same RecycledViewPool made in initLoaddingDialog.
 */
package com.ixderen.read.noveltells.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.ixderen.read.noveltells.bean.CategoryBean;
import com.ixderen.read.noveltells.bean.StoreBean;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.config.ReaderConfig;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.presenter.ui.StoreUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.view.MyViewPager;
import com.ixderen.read.noveltells.view.SlidingTabLayout;
import com.ixderen.read.noveltells.view.common.LoadNoNetView;
import com.ixderen.read.noveltells.view.store.StoreTitleView;
import com.dorretra.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseFragment;

public class StoreFragment extends BaseFragment implements StoreUI {

    private StorePresenter presenter;
    private StoreTitleView topView;
    private SlidingTabLayout tabLayout;
    private MyViewPager viewPager;
    private LoadNoNetView noNetView;


    /**
     * One pool shared by all category pages, so their lists can reuse each other's item views.
     */
    private RecyclerView.RecycledViewPool viewPool;
    private ConstraintLayout layoutRoot;
    private ImageView imageViewBk;

    @Override
    protected void initData() {
        presenter = new StorePresenter(this);
        topView.setPresenter(presenter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // intoActivity defaults to 2 when nothing is stored. The values 1 and 2 select the true
        // flag for the request below.
        int intoActivity = AppPrefs.getSharedInt(getActivity(), ReaderConfig.intoActivity, 2);
        long timeDifference = System.currentTimeMillis()- ReaderApplication.storeReferenceTime;
        // 1000*60*60 ms is one hour. If the last store refresh was 90 minutes ago the data is
        // requested again; at 30 minutes nothing happens.
        if (timeDifference>1000*60*60){
            if (intoActivity!=2&&intoActivity!=1){
                presenter.requestStoreData("",false);
            }else {
                presenter.requestStoreData("",true);
            }
        }
    }

    @Override
    protected void onSingleClick(View v) {

    }



    @Override
    protected int getThemedLayoutId(int theme) {
        return R.layout.fragment_store;
    }

    @Override
    protected void initExtraFeatures() {
        super.initExtraFeatures();
        if (topView != null) {
            // loadingOnStart comes from BaseFragment and decides how the title view hides its
            // operation view.
            topView.hideOperView(loadingOnStart);

        }
    }

    @Override
    protected void onAppThemeChanged(int theme) {
        super.onAppThemeChanged(theme);
        // Theme 1 only recolours the indicator and the selected tab text. Themes 2 to 5 also set
        // the root background and the unselected text colour, and any other value keeps the
        // layout's own colours.
        if (theme == 1) {
            tabLayout.setIndicatorColor(getContext().getColor(R.color.color_FA7199));
            tabLayout.setTextSelectColor(getContext().getColor(R.color.color_FA7199));
        } else if (theme == 2) {
            layoutRoot.setBackgroundColor(getResources().getColor(R.color.color_21272e));
            tabLayout.setIndicatorColor(getContext().getColor(R.color.color_FA7199));
            tabLayout.setTextSelectColor(getContext().getColor(R.color.color_FA7199));
            tabLayout.setTextUnselectColor(Color.WHITE);
        }else if(theme ==5){
            layoutRoot.setBackgroundColor(getResources().getColor(R.color.color_FAFAFA));
            tabLayout.setIndicatorColor(getContext().getColor(R.color.color_fc7436));
            tabLayout.setTextSelectColor(getContext().getColor(R.color.color_fc7436));
            tabLayout.setTextUnselectColor(Color.BLACK);
        }else if (theme == 3) {

            layoutRoot.setBackgroundColor(getResources().getColor(R.color.color_21272e));
            tabLayout.setIndicatorColor(getContext().getColor(R.color.color_b348fe));
            tabLayout.setTextSelectColor(getContext().getColor(R.color.color_b348fe));
            tabLayout.setTextUnselectColor(Color.WHITE);
        } else if (theme == 4) {
            layoutRoot.setBackgroundColor(getResources().getColor(R.color.color_1e1033));

            tabLayout.setIndicatorColor(getContext().getColor(R.color.color_9300FF));
            tabLayout.setTextSelectColor(getContext().getColor(R.color.color_9300FF));
            tabLayout.setTextUnselectColor(Color.WHITE);
        }

    }


    @Override
    protected void initLoaddingDialog(View v) {
        super.initLoaddingDialog(v);
        topView = (StoreTitleView) v.findViewById(R.id.topview_store);
        tabLayout = (SlidingTabLayout) v.findViewById(R.id.shop_tab);
        viewPager = (MyViewPager) v.findViewById(R.id.shop_viewpager);
        noNetView = (LoadNoNetView) v.findViewById(R.id.loadnonet);
        BarUtils.addMarginTopEqualStatusBarHeight(topView);
        // Created once per view; getfragment hands this same instance to each page.
        viewPool = new RecyclerView.RecycledViewPool();
        layoutRoot = (ConstraintLayout)v. findViewById(R.id.layout_root);
        imageViewBk = (ImageView) v.findViewById(R.id.image_bk);


    }

    @Override
    protected void afterInitData() {
        noNetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the no-network view requests the store data with the flag set to
                // true.
                presenter.requestStoreData("", true);
            }
        });
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void showNoNetView() {
        if (noNetView.getVisibility() != View.VISIBLE) {
            noNetView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setStoreData(StoreBean bean) {
        // getChildFragmentManager, used below, throws when the fragment is not attached, so data
        // arriving while detached is dropped here.
        if (!isAdded()) {
            return;
        }
        topView.setSearchText(bean.getSearch_text());
        if (noNetView.getVisibility() != View.GONE) {
            noNetView.setVisibility(View.GONE);
        }
        // Tab titles are taken from the categories in order, so titles and CategoryBeans keep
        // matching positions.
        ArrayList<CategoryBean> CategoryBeans = bean.getCategory();
        List<String> lables = new ArrayList<>();
        if (CategoryBeans.size() > 0) {
            for (int i = 0; i < CategoryBeans.size(); i++) {
                CategoryBean bean1 = CategoryBeans.get(i);
                lables.add(bean1.getTitle());
            }
        }
        // The first delivery creates the adapter and binds the tab strip to the pager. Later
        // deliveries swap the lists into the same adapter and notify both views.
        if (adapter == null) {
            adapter = new StoreAdapter(getChildFragmentManager(), lables, CategoryBeans);
            viewPager.setAdapter(adapter);
            viewPager.setScanScroll(true);
            tabLayout.setViewPager(viewPager);
        } else {
            adapter.referenceData(lables, CategoryBeans);
            adapter.notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();

        }
        // The tab strip appears only with two or more categories. With a single category, or none,
        // it is hidden and only the pager shows.
        if (lables.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (presenter != null) {
                // The store data is requested again each time the page becomes visible. presenter
                // is null if this runs before initData.
                presenter.requestStoreData("", true);
            }
        }
    }

    /**
     * Null until the first setStoreData call.
     */
    private StoreAdapter adapter;

    /**
     * Pager adapter with one StoreSingleFragment per category; the title list supplies both the
     * tab labels and the page count.
     */
    class StoreAdapter extends FragmentPagerAdapter {
        private List<String> titles;
        private ArrayList<CategoryBean> CategoryBeans;

        public Fragment getfragment(int position) {
            // The category id is passed as a string, together with the page position and the
            // presenter's current store bean. The shared pool is attached before the fragment is
            // returned.
            StoreSingleFragment fragment = StoreSingleFragment.getiniturl(CategoryBeans.get(position).getId() + "", position, presenter.getStoreBean());
            if (fragment instanceof StoreSingleFragment) {
                fragment.setRecycledViewPool(viewPool);
            }
            return fragment;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // FragmentPagerAdapter returns the existing fragment for this position when it already
            // has one and calls getItem only otherwise. The current category id and store bean are
            // therefore pushed into the fragment here in both cases.
            StoreSingleFragment fragment = (StoreSingleFragment) super.instantiateItem(container, position);
            fragment.updateArguments(CategoryBeans.get(position).getId() + "", position, presenter.getStoreBean());

            return fragment;
        }


        public StoreAdapter(@NonNull FragmentManager fm, List<String> titles, ArrayList<CategoryBean> CategoryBeans) {
            super(fm);
            this.titles = titles;
            this.CategoryBeans = CategoryBeans;
        }

        /**
         * Only replaces the lists; the caller must then call notifyDataSetChanged for the pager to
         * see them.
         */
        public void referenceData(List<String> titles, ArrayList<CategoryBean> CategoryBeans) {
            this.titles = titles;
            this.CategoryBeans = CategoryBeans;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return getfragment(position);
        }

        @Override
        public int getCount() {
            // Zero pages while no titles are set.
            return titles == null ? 0 : titles.size();
        }
    }

}
