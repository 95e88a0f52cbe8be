/*
 * Shows a book's fans strip with up to three fan avatars and a gift button. bindData fills the
 * avatar slots from the FansBean list, loading each avatar through GlideImageLoader or falling
 * back to a theme-specific default head. Taps on the gift button and the fans area go to
 * BookDetailPresenter when one is set, otherwise to BookInfoPresenter, so a host sets whichever of
 * the two it has. bindViews reads the theme for colours and default heads again from
 * AppThemesUtils, with 4 folded into 3.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.bean.FansBean;
import com.ixderen.read.noveltells.presenter.BookDetailPresenter;
import com.ixderen.read.noveltells.presenter.BookInfoPresenter;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import java.util.ArrayList;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class BookInfoFansView extends BaseViewGroup {

    private ConstraintLayout layoutFans;
    private ImageView imageViewHead1;
    private ImageView imageViewHead2;
    private ImageView imageViewHead3;
    private TextView textViewGift;
    private BookDetailPresenter presenter;
    private BookInfoPresenter infoPresenter;
    /**
     * Theme used by setFansHeadData. It holds 3 whenever the source theme is 4.
     */
    private int appTheme;

    public BookInfoFansView(@NonNull Context context) {
        this(context, null);
    }

    public BookInfoFansView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookInfoFansView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInfoPresenter(BookInfoPresenter presenter) {
        this.infoPresenter = presenter;
    }


    public void setPresenter(BookDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Theme 1 puts the default head in the background while other themes set it as the image, so
     * on theme 1 an avatar loaded later is drawn over that background. Themes 2 and 3, and 4 since
     * it is stored as 3, use the heynovel head.
     */
    private void setFansHeadData(ImageView imageViewHead) {
        if (appTheme == 1) {
            imageViewHead.setBackgroundResource(R.mipmap.icon_def_head_fornovel);
        } else if (appTheme == 2 || appTheme == 3) {
            imageViewHead.setImageResource(R.mipmap.icon_def_head_heynovel);
        } else {
            imageViewHead.setImageResource(R.mipmap.icon_def_head);
        }

    }


    /**
     * Only the first three list entries reach a slot; later entries are iterated but skipped. A
     * null bean or a null or empty list changes nothing. Slots beyond the list's length keep what
     * they already show, so a one-entry list updates only the first head.
     */
    public void bindData(FansBean dataBook) {
        if (dataBook == null) return;
        ArrayList<FansBean.List> data = dataBook.getList();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (i == 0) {
                    // An empty avatar URL gets the default head instead of a load request.
                    if (StringUtil.isNotEmpty(data.get(i).getAvatar())) {
                        GlideImageLoader.setHeadImage(context, data.get(i).getAvatar(), imageViewHead1);
                    } else {
                        setFansHeadData(imageViewHead1);
                    }
                } else if (i == 1) {
                    if (StringUtil.isNotEmpty(data.get(i).getAvatar())) {
                        GlideImageLoader.setHeadImage(context, data.get(i).getAvatar(), imageViewHead2);
                    } else {
                        setFansHeadData(imageViewHead2);
                    }
                } else if (i == 2) {
                    if (StringUtil.isNotEmpty(data.get(i).getAvatar())) {
                        GlideImageLoader.setHeadImage(context, data.get(i).getAvatar(), imageViewHead3);
                    } else {
                        setFansHeadData(imageViewHead3);
                    }
                }
            }
        }
    }

    @Override
    protected void onSingleClick(View v) {
        int id = v.getId();
        if (id == R.id.to_gifts) {//礼物
            // BookDetailPresenter wins when both presenters are set; the info presenter is only a
            // fallback.
            if (null != presenter) {
                presenter.sendGift();
            } else {
                if (infoPresenter != null) {
                    infoPresenter.operGift();
                }
            }

        } else if (id == R.id.layout_fans) {//粉丝
            if (null != presenter) {
                presenter.skipToFansListPage();
            } else {
                if (infoPresenter != null) {
                    infoPresenter.skipToFansListPage();
                }
            }
        }
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // The stored theme becomes 3 for 4, but the layout test uses the parameter. So theme 4
        // gets the plain view_bookinfo_fans layout, while themes 2 and 3 get the heynovel one.
        this.appTheme = appTheme;
        if (appTheme == 4) {
            this.appTheme = 3;
        }
        if (appTheme == 2 || appTheme == 3) {
            return R.layout.view_bookinfo_fans_heynovel;
        }
        return R.layout.view_bookinfo_fans;
    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void initData() {
        // Registers the click listener on the two targets that onSingleClick handles. These fields
        // are set in bindViews, which must run first.
        layoutFans.setOnClickListener(this);
        textViewGift.setOnClickListener(this);
    }

    @Override
    protected void bindViews(View rootView) {
        textViewGift = rootView.findViewById(R.id.to_gifts);
        layoutFans = rootView.findViewById(R.id.layout_fans);
        imageViewHead1 = rootView.findViewById(R.id.bookinfo_fans_head1);
        imageViewHead2 = rootView.findViewById(R.id.bookinfo_fans_head2);
        imageViewHead3 = rootView.findViewById(R.id.bookinfo_fans_head3);
        // Overwrites the theme stored by getThemedLayoutId with the app-wide value, again mapping
        // 4 to 3.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 4) {
            appTheme = 3;
        }
        // Only theme 1 recolours the gift button and pre-fills all three heads with defaults.
        // Other themes leave the layout's images until bindData.
        if (appTheme == 1) {
            textViewGift.setBackgroundResource(R.drawable.bg_fa7199_17);
            //头像
            setFansHeadData(imageViewHead1);
            setFansHeadData(imageViewHead2);
            setFansHeadData(imageViewHead3);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact height of 78dp regardless of the parent's height spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 78), MeasureSpec.EXACTLY));
    }
}
