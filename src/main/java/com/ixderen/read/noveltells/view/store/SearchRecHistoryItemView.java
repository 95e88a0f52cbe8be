/*
 * Shows one search-history keyword as a row of fixed height with a delete area. A tap on the
 * delete area removes the keyword through the presenter, and a tap anywhere else on the row runs a
 * new search for it. bindData stores the keyword that both actions use. bindViews must run before
 * initData, because initData attaches a listener to the delete layout that bindViews looks up.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class SearchRecHistoryItemView extends BaseViewGroup {

    private TextView textView;
    private ConstraintLayout layoutDelete;

    private SearchPresenter presenter;
    private String keyWord;
    private int appTheme;

    public SearchRecHistoryItemView(@NonNull Context context) {
        super(context);
    }

    public SearchRecHistoryItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecHistoryItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        return R.layout.view_rec_history;
    }

    @Override
    protected void onSingleClick(View view) {
        if (presenter == null) {
            return;
        }
        // The delete area and the row share one listener, so the view id tells them apart. Without
        // a prior bindData, keyWord is still null.
        if (view.getId() == R.id.layout_delete) {
            presenter.deleteHistoryItem(keyWord);
        } else {
            // The keyword is recorded in history first, then page 1 of results is requested for
            // it.
            presenter.addKeyWordToHistory(keyWord, true);
            presenter.searchDataByKeyWord(keyWord, 1, true);
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // layoutDelete is assigned in bindViews, so calling this earlier would dereference null.
        this.layoutDelete.setOnClickListener(this);
        this.setOnClickListener(this);
    }

    @Override
    protected void bindViews(View parent) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);

        textView = (TextView) parent.findViewById(R.id.text1);
        layoutDelete = (ConstraintLayout) parent.findViewById(R.id.layout_delete);

        // Relies on appTheme from getThemedLayoutId. Themes 2 to 4 use white text, while theme 5
        // and the rest keep the layout's colour.
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            textView.setTextColor(Color.WHITE);
        }
    }

    public void bindData(String bean) {
        this.keyWord = bean;
        textView.setText(bean);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every history row is forced to exactly 40 dp tall, whatever its content or the parent's
        // height request.
        int height = (int) DimensionPixelUtil.dip2px(context, 40);
        int heightMS = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMS);
    }
}
