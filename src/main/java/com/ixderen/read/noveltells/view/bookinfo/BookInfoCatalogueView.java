/*
 * Shows the catalogue row of a book detail page: the latest chapter label, the finished or
 * serialising label, and, for serialising books, how long ago the last update was. Tapping
 * anywhere on the row hands the last bound InfoBook to BookDetailPresenter.showCatalogView, which
 * needs setPresenter to have been called. getThemedLayoutId stores the theme before bindViews
 * reads it to tint the arrow and status texts. onMeasure fixes the row height at 52dp.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.InfoBook;
import com.ixderen.read.noveltells.presenter.BookDetailPresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class BookInfoCatalogueView extends BaseViewGroup {

    private TextView lastChapter;
    private TextView textViewFinsh;
    private TextView textViewUpdateTime;
    private ImageView imageViewRight;
    private ImageView imageViewMark;
    private BookDetailPresenter presenter;
    /**
     * Last book passed to bindData. It stays null until then, so a click before any binding passes
     * null to the presenter.
     */
    private InfoBook infoBook;
    private int appTheme;

    public BookInfoCatalogueView(@NonNull Context context) {
        this(context, null);
    }

    public BookInfoCatalogueView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookInfoCatalogueView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setPresenter(BookDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * A null book is ignored and the previous content stays. For is_finished values other than 0
     * or 1, only the chapter label changes.
     */
    public void bindData(InfoBook dataBook) {
        if (dataBook == null) return;
        infoBook = dataBook;
        lastChapter.setText(dataBook.chapter_label);
        if (dataBook.is_finished == 1) {//已完结
            textViewFinsh.setText(dataBook.finished);
            textViewUpdateTime.setVisibility(GONE);
        } else if (dataBook.is_finished == 0) {//连载中
            textViewFinsh.setText(dataBook.finished);
            textViewUpdateTime.setVisibility(View.VISIBLE);
            //时间戳差：秒
            long spanTime = System.currentTimeMillis() / 1000 - Long.parseLong(dataBook.update_time);
            // update_time is parsed as epoch seconds, so a value that is not a number makes
            // Long.parseLong throw. Each branch divides by its unit and truncates. An update 7200
            // s ago fails the 3600 test, passes the 86400 test and shows 7200 / 3600 = 2, "Updated
            // 2 hours ago".
            if (spanTime < 60) {//秒
                textViewUpdateTime.setText("Updated " + spanTime + " seconds ago");
            } else if (spanTime < 3600) {//hour 60 * 60
                int spanTimeTemp = (int) (spanTime / 60);
                textViewUpdateTime.setText("Updated " + spanTimeTemp + " minutes ago");
            } else if (spanTime < 86400) {//day 60*60*24
                int spanTimeTemp = (int) (spanTime / 3600);
                textViewUpdateTime.setText("Updated " + spanTimeTemp + " hours ago");
            } else if ((spanTime < 604800)) {//week 60*60*24*7
                int spanTimeTemp = (int) (spanTime / 86400);
                textViewUpdateTime.setText("Updated " + spanTimeTemp + " days ago");
            } else {
                // An update a week or more ago (604800 s and up) hides the time text instead of
                // showing a count.
                textViewUpdateTime.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onSingleClick(View v) {
        // Without a presenter the tap does nothing.
        if (null != presenter) {
            presenter.showCatalogView(infoBook);
        }
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Themes 2, 3 and 4 share one layout. The stored theme is what bindViews later uses to
        // pick colours.
        this.appTheme = appTheme;
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            return R.layout.view_bookinfo_catalogue_heynovel;
        }
        if (appTheme == 5) {
            return R.layout.view_bookinfo_catalogue_t;
        }
        return R.layout.view_bookinfo_catalogue;
    }

    @Override
    protected void initData() {
        // The whole view is its own click target, so onSingleClick receives taps on any part of
        // the row.
        this.setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View rootView) {

        // Sets 16dp of horizontal padding on this container, converted to pixels; top and bottom
        // padding stay 0.
        int paddingDefaultValue = (int) DimensionPixelUtil.dip2px(context, 16);
        setPadding(paddingDefaultValue, 0, paddingDefaultValue, 0);

        imageViewMark = rootView.findViewById(R.id.imageview_chapter);
        lastChapter = rootView.findViewById(R.id.last_chapter);
        textViewFinsh = rootView.findViewById(R.id.is_finished);
        textViewUpdateTime = rootView.findViewById(R.id.update_time);
        imageViewRight = rootView.findViewById(R.id.imageview_jt);
        // Theme 1 only swaps the marker image. Themes 3, 4 and 5 swap the arrow and give the
        // status and update-time texts the same colour. Theme 2 keeps the layout's own look.
        if (appTheme == 1) {
            imageViewMark.setImageResource(R.mipmap.zhixian_fornovel);
        } else if (appTheme == 3) {
            imageViewRight.setImageResource(R.mipmap.icon_right_arrow_bounovel);
            int colorBounovel = getResources().getColor(R.color.color_b348fe);
            textViewFinsh.setTextColor(colorBounovel);
            textViewUpdateTime.setTextColor(colorBounovel);
        } else if (appTheme == 4) {
            imageViewRight.setImageResource(R.mipmap.icon_right_arrow_readfun);
            int colorBounovel = getResources().getColor(R.color.color_9300FF);
            textViewFinsh.setTextColor(colorBounovel);
            textViewUpdateTime.setTextColor(colorBounovel);
        } else if (appTheme == 5) {
            imageViewRight.setImageResource(R.mipmap.icon_right_arrow_t);
            int colorT = getResources().getColor(R.color.color_fc7436);
            textViewFinsh.setTextColor(colorT);
            textViewUpdateTime.setTextColor(colorT);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height request and measures at exactly 52dp, so taller content is
        // not given more room.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 52), MeasureSpec.EXACTLY));
    }
}
