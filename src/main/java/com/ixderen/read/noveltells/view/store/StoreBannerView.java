/*
 * Wraps an XBanner carousel for the store page. bindData hands the item list to the banner and
 * sets a loader that draws each page's image with rounded corners. Tapping a page passes its
 * BannerItemStore to the presenter's operBannerAction, but only when a presenter has been set.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.BannerItemStore;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;
import com.stx.xhb.androidx.XBanner;

import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class StoreBannerView extends BaseViewGroup {


    private XBanner xBanner;
    private int appTheme;
    private StorePresenter presenter;
    private List<BannerItemStore> bannerList;

    public StoreBannerView(@NonNull Context context) {
        this(context,null);
    }

    public StoreBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StoreBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected int getThemedLayoutId(int theme) {
        // Themes 2 through 5 all use the heynovel banner layout; any other value uses
        // view_store_banner.
        appTheme = theme;
        if (theme==2||theme==3){
            return R.layout.view_store_banner_heynovel;
        }else if (theme==4){
            return R.layout.view_store_banner_heynovel;
        }else if (theme==5){
            return R.layout.view_store_banner_heynovel;
        }else{
            return R.layout.view_store_banner;
        }
    }

    @Override
    protected void bindViews(View view) {
        // The banner fills the parent's width and wraps its height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        xBanner = view.findViewById(R.id.fragemnt_home_banner);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The page model is cast to BannerItemStore; a tap is ignored when there is no presenter
        // or when the model is null.
        xBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                if (presenter==null){
                    return;
                }
                BannerItemStore itemStore = (BannerItemStore) model;
                if (itemStore!=null) {
                    presenter.operBannerAction(itemStore);
                }
            }
        });
    }

    @Override
    protected void onSingleClick(View view) {

    }

    /**
     * The loader reads images from the same list given to setBannerData, so position n draws
     * data.get(n). Passing a different list without calling this again would break that match.
     */
    public void bindData(List<BannerItemStore> data){
        bannerList = data;
        xBanner.setBannerData(data);
        xBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // 4 is the corner radius argument, and the application context is used for
                // loading.
                GlideImageLoader.setRadiusBannerImage(ReaderApplication.getAppContext(),4,data.get(position).getImage(),(ImageView) view);
            }
        });
    }

    /**
     * Can be set before or after initData, because the click listener reads this field only when a
     * tap happens.
     */
    public void setPresenter(StorePresenter presenter){
        this.presenter = presenter;
    }
}
