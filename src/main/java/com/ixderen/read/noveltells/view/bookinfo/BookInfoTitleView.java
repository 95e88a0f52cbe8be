package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.presenter.BookInfoPresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class BookInfoTitleView extends BaseViewGroup {

    private ImageView imageViewCopy;
    private ImageView imageViewShare;
    private ImageView imageViewGift;
    private BookInfoPresenter presenter;
    /**
     * Forwarded unchanged to operShare. It stays false unless setBookEndPage changes it.
     */
    private boolean isBookEndPage = false;//是否是尾页
    private int appTheme;

    public BookInfoTitleView(@NonNull Context context) {
        this(context, null);
    }

    public BookInfoTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookInfoTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures at exactly 45dp tall, whatever height the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 45), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSingleClick(View v) {
        // With no presenter every button, the back button included, does nothing.
        if (null == presenter) return;
        int id = v.getId();
        if (id == R.id.imageview_back) {
            presenter.finshSelf();
        } else if (id == R.id.copyright_img) {
            presenter.operCopyRight();
        } else if (id == R.id.share_img) {
            presenter.operShare(isBookEndPage);
        } else if (id == R.id.gift_img) {
            presenter.operGift();
        }
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // Themes 2 to 4 share the heynovel layout; every other theme, 5 included, uses
        // view_bookinfo_title.
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            return R.layout.view_bookinfo_title_heynovel;
        }
        return R.layout.view_bookinfo_title;
    }

    public void setPresenter(BookInfoPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * This method only hides: passing false leaves the three buttons as they are and does not show
     * them again. bindViews must have run, because the bound image views are used.
     */
    public void setCheckMode(boolean isCheckState) {
        if (isCheckState) {
            imageViewCopy.setVisibility(GONE);
            imageViewShare.setVisibility(GONE);
            imageViewGift.setVisibility(GONE);
        }
    }

    public void setBookEndPage(boolean bookEndPage) {
        isBookEndPage = bookEndPage;
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View rootView) {
        rootView.findViewById(R.id.imageview_back).setOnClickListener(this);
        imageViewCopy = rootView.findViewById(R.id.copyright_img);
        imageViewCopy.setOnClickListener(this);
        imageViewShare = rootView.findViewById(R.id.share_img);
        imageViewShare.setOnClickListener(this);
        imageViewGift = rootView.findViewById(R.id.gift_img);
        imageViewGift.setOnClickListener(this);
        // Themes 3, 4 and 5 hide the gift button. Theme 2 shares their layout but keeps the
        // button.
        if (appTheme == 3 || appTheme == 4 || appTheme == 5) {
            imageViewGift.setVisibility(GONE);
        }
    }


    @Override
    protected void initData() {

    }
}
