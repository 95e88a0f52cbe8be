/*
 * Builds a store section: a title, a horizontally paged row of books, and a panel showing the
 * name, author and description of one book. bindViews sets up a horizontal layout manager with a
 * PagerSnapHelper. It also posts a one-off pass that enlarges the first visible item and fills the
 * panel from it. initData adds a scroll listener that refills the panel each time scrolling stops.
 * bindData creates the adapter on its first call and appends to it afterwards. The presenter
 * should be set first, because bindData hands it to the title view and the adapter.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.StoreStyle9Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle9View extends BaseViewGroup {

    private int appTheme;
    private RecyclerView recyclerView;
    private StoreItemTitleView titleView;
    private LinearLayoutManager layoutManager;
    private StorePresenter presenter;
    private TextView textViewName;
    private TextView textViewAuthor;
    private TextView textViewContent;
    private ConstraintLayout layoutContent;
    private StoreStyle9Adapter adapter;

    public StoreStyle9View(@NonNull Context context) {
        this(context, null);
    }

    /**
     * setBookData replaces the panel's click listener on each call, tying it to curPosition. The
     * list is fetched from the adapter only when the panel is tapped, so it includes any items
     * appended since.
     */
    private void setBookData(int curPosition, StroreBookcLable.Book book) {
        // 点击书籍后跳转到阅读页或者书籍详情页
        layoutContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StroreBookcLable list = adapter.getItem();
                presenter.skipToInfoOrReaderPage(curPosition, list);
            }
        });
        textViewName.setText(book.getName());
        textViewAuthor.setText(book.getAuthor());
        textViewContent.setText(book.getDescription());
    }

    /**
     * bean must not be null, since bean.list is read at once. A null or empty list leaves the
     * section unchanged.
     */
    public void bindData(StroreBookcLable bean, int position) {
        if (bean.list != null && bean.list.size() > 0) {
            // 标题
            if (titleView != null) {
                titleView.setPresenter(presenter);
                titleView.bindData(bean);
            }
            // The first non-empty bind creates the adapter with the shared layout manager. Every
            // later bind passes the new books and the label to addItem instead of replacing the
            // adapter.
            if (adapter == null) {
                adapter = new StoreStyle9Adapter(bean, presenter, layoutManager);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.addItem(bean.list, bean, true);
            }
        }

    }

    @Override
    protected void bindViews(View view) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The section spans the parent's width with a 14dp gap above it.
        params.topMargin = (int) DimensionPixelUtil.dip2px(context, 14F);
        setLayoutParams(params);
        titleView = view.findViewById(R.id.titleview);

        recyclerView = view.findViewById(R.id.fragment_store_HorizontalListView);
        layoutManager = new EnlargeLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The snap helper settles each fling on a single item rather than leaving the row between
        // items.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        // Posting defers this until after the pending layout pass, so laid-out children can be
        // found. If bindData has not created the adapter yet, it returns and is not retried; the
        // panel then stays empty until a scroll comes to rest.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                View currentView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
                if (currentView == null || adapter == null) {
                    return;
                }
                // Only this first pass scales an item by 1.12. The idle handler below refreshes
                // the panel without touching scale.
                currentView.setScaleX(1.12F);
                currentView.setScaleY(1.12F);
                // The cast assumes the item view's tag was set to its Integer position.
                int curPosition = (int) currentView.getTag();
                StroreBookcLable.Book book = adapter.getBook(curPosition);
                setBookData((int) currentView.getTag(), book);
            }
        });

        textViewName = view.findViewById(R.id.book_name);
        textViewAuthor = view.findViewById(R.id.book_author);
        textViewContent = view.findViewById(R.id.book_content);
        layoutContent = view.findViewById(R.id.layout_content);
    }

    @Override
    protected void onSingleClick(View v) {

    }

    public StoreStyle9View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected int getThemedLayoutId(int theme) {
        this.appTheme = theme;
        // Themes 2 and 3 share one layout, theme 4 has its own, theme 5 has the style-9 layout,
        // and every other theme falls back to the default.
        if (theme == 2 || theme == 3) {
            return R.layout.view_store_style2_heynovel;
        } else if (theme == 4) {
            return R.layout.view_store_style2_readfun;
        } else if (theme == 5) {
            return R.layout.view_store_style9_t;
        }
        return R.layout.view_store_style2;
    }

    public StoreStyle9View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initData() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The panel is refreshed only once scrolling has fully stopped, from whichever
                // item is first visible at that moment.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 空闲状态
                    View currentView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
                    int curPosition = (int) currentView.getTag();
                    StroreBookcLable.Book book = adapter.getBook(curPosition);
                    setBookData(curPosition, book);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    protected void initViews() {

    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }
}
