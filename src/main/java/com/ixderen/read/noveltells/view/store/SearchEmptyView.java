/*
 * Shows the search-empty state, with an optional row of hot search words in a RecyclerView. The
 * layout is chosen per theme in getThemedLayoutId, and bindViews finds the child views, configures
 * the list and applies theme-1 icons. bindData shows the hot words only when the list is non-empty
 * and checkMode is false. Otherwise it hides the whole hot-word block. Callers must call
 * setCheckMode(false) and setPresenter before bindData, because both values are read there and the
 * presenter is handed to the adapter.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.adapter.SearchHotAdapter;
import com.ixderen.read.noveltells.bean.SerachItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.view.HorizontalItemDecoration;
import com.ixderen.read.noveltells.view.MyLayoutManager;
import com.dorretra.R;

import java.util.ArrayList;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class SearchEmptyView extends BaseViewGroup {

    private ConstraintLayout layoutHot;
    private ImageView imageViewHot, imageViewLike;
    private TextView textViewHot, textViewEmpty, textViewNovel;
    private RecyclerView recyclerView;
    private View viewDis;
    private SearchHotAdapter adapter;
    private SearchPresenter presenter;
    private int appTheme;

    // 为 true 时隐藏热词区域
    protected boolean checkMode = true;

    public SearchEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public SearchEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before bindData to take effect. Nothing here re-evaluates the visibility of
     * the hot-word block afterwards.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
    }

    public void setPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    private void setAppTheme() {
        // Re-reads the theme from AppThemesUtils and overwrites the value stored by
        // getThemedLayoutId. Only theme 1 changes the two icons, and every other theme keeps what
        // the inflated layout defines.
        appTheme = AppThemesUtils.getInstance().getAppTheme();

        if (appTheme == 1) {
            imageViewHot.setImageResource(R.mipmap.zhixian_fornovel);
            imageViewLike.setImageResource(R.mipmap.zhixian_fornovel);
        }
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // Themes 2 to 5 each get their own layout and switch off the inherited themeEnabled flag.
        // Any other value, including 1, uses the default layout with theming left on.
        if (appTheme == 2 || appTheme == 3) {
            themeEnabled = false;
            return R.layout.view_search_empty_heynovel;
        } else if (appTheme == 4) {
            themeEnabled = false;
            return R.layout.view_search_empty_readfun;
        } else if (appTheme == 5) {
            themeEnabled = false;
            return R.layout.view_search_empty_t;
        } else {
            return R.layout.view_search_empty;
        }
    }

    @Override
    protected void bindViews(View parent) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 20 dp of space is kept below this block, and its width matches the parent.
        lp.bottomMargin = (int) DimensionPixelUtil.dip2px(context, 20);

        this.setLayoutParams(lp);

        layoutHot = (ConstraintLayout) parent.findViewById(R.id.layout_hotword);

        imageViewHot = (ImageView) parent.findViewById(R.id.imageview_hot_word);
        imageViewLike = (ImageView) parent.findViewById(R.id.imageview_novel);

        textViewHot = (TextView) parent.findViewById(R.id.textview_hot_word);

        recyclerView = (RecyclerView) parent.findViewById(R.id.search_hotword);

        textViewEmpty = (TextView) parent.findViewById(R.id.textview_empty);
        textViewNovel = (TextView) parent.findViewById(R.id.textview_novel);

        viewDis = (View) parent.findViewById(R.id.view_dis);

        // Auto-measure lets the list size itself to its items inside the wrap-content block. The
        // decoration adds 12 dp between items.
        RecyclerView.LayoutManager layoutManager = new MyLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);

        recyclerView.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(context, 12)));

        recyclerView.setLayoutManager(layoutManager);

        setAppTheme();
    }

    @Override
    protected void onSingleClick(View view) {

    }

    @Override
    protected void initViews() {

    }

    public void bindData(ArrayList<SerachItem.HotWord> data) {
        // Example: three words with checkMode false create the adapter. An empty list, or
        // checkMode left at its default of true, hides the block instead.
        if (data.size() > 0 && !checkMode) {
            // The adapter is created only once. Later calls with new words do not replace it, and
            // its data stays whatever list it was built with.
            if (adapter == null) {
                adapter = new SearchHotAdapter(data, presenter);

                recyclerView.setAdapter(adapter);
            }
        } else {
            // Nothing in this class sets the block back to VISIBLE, so once hidden it stays hidden
            // for this view instance.
            layoutHot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {

    }
}
