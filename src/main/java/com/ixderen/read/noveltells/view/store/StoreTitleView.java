/*
 * Shows the store page's top bar, with a reward icon and a search box whose taps are routed to the
 * presenter. getThemedLayoutId stores the theme and gives themes 2 to 5 one shared layout and all
 * other themes the default one. bindViews reads that stored theme to decide which icon, background
 * and extra listener to apply.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class StoreTitleView extends BaseViewGroup {

    private ImageView imageView;
    private StorePresenter presenter;
    private TextView textView;
    private int appTheme;
    private View viewSearch;

    public StoreTitleView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Glide loads the bundled GIF resource, fit-centred at high priority with automatic disk
     * caching. If loading fails, the system error icon is shown instead.
     */
    private void initImageView(ImageView gifImg) {
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .error(android.R.drawable.stat_notify_error)
                //设置图片加载的优先级
                .priority(Priority.HIGH)
                //设置缓存策略
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(this).load(R.drawable.gif_earn_coupon)
                .apply(options)
                .into(gifImg);
    }

    @Override
    protected void bindViews(View view) {
        imageView = view.findViewById(R.id.earn_coupon);
        textView = view.findViewById(R.id.se_te);
        view.findViewById(R.id.earn_coupon).setOnClickListener(this);

        viewSearch = view.findViewById(R.id.view_search_bk);
        viewSearch.setOnClickListener(this);
        textView.setOnClickListener(this);

        // Only themes outside 2 to 5 wire the message tip and get the animated reward GIF. Theme 2
        // keeps whatever image its layout declares.
        if (appTheme != 2 && appTheme != 3 && appTheme != 4 && appTheme != 5) {
            view.findViewById(R.id.rtv_msg_tip).setOnClickListener(this);
            // 初始化earn图标
            initImageView(imageView);
        }
        if (appTheme == 3) {
            imageView.setImageResource(R.mipmap.image_earn_bk_bounovel);
        } else if (appTheme == 4) {
            viewSearch.setBackgroundResource(R.drawable.bg_2a1543_10);
            imageView.setImageResource(R.mipmap.image_earn_bk_readfun);
        } else if (appTheme == 5) {
            // Theme 5 hides the reward icon but still assigns its image and a white search
            // background.
            imageView.setVisibility(GONE);
            viewSearch.setBackgroundResource(R.drawable.bg_ffffff_10);
            imageView.setImageResource(R.mipmap.image_earn_bk_t);
        }
    }

    /**
     * Passing false leaves the icon's visibility as it is; this never shows it again.
     */
    public void hideOperView(boolean isHide) {
        if (isHide)
            imageView.setVisibility(GONE);
    }

    @Override
    protected void onSingleClick(View v) {
        // Without a presenter every tap is ignored.
        if (null == presenter) {
            return;
        }
        int res = v.getId();
        // Two ids lead to each destination: the message tip or reward icon open the task page, and
        // the search box or its text open search.
        if (res == R.id.rtv_msg_tip || res == R.id.earn_coupon) {
            presenter.skipToTaskPage();
        } else if (res == R.id.view_search_bk || res == R.id.se_te) {
            presenter.skipToSearchPage();
        }
    }

    public StoreTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int theme) {
        this.appTheme = theme;
        if (theme == 2 || theme == 3 || theme == 4 || theme == 5) {
            return R.layout.view_store_title_heynovel;
        }
        return R.layout.view_store_title;
    }

    /**
     * textView is assigned in bindViews, so this must not be called before the layout is bound.
     */
    public void setSearchText(String name) {
        this.textView.setText(name);
    }
}
