/*
 * Shows a store section whose first book gets its own header view and whose remaining books fill a
 * horizontal list. bindData splits the section's list: book 0 goes to the one-book view and to the
 * item view, whichever the themed layout holds. The rest go to a StoreStyle2Adapter created on the
 * first bind and refilled through addItem afterwards. setPresenter must run before bindData, since
 * the presenter is passed on to each child.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.StoreStyle2Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.view.HorizontalItemDecoration;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.dorretra.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * 封面 导航 样式
 * 样式3
 */
public class StoreStyle3View extends BaseViewGroup {
	private StoreItemTitleView titleView;
	private StoreItemHOneView oneView;
	private RecyclerView recyclerView;
	private StoreStyle1ItemView itemView;
	private StoreStyle2Adapter adapter;
	private StorePresenter presenter;
	private int appTheme;

    public StoreStyle3View(@NonNull Context context) {
        this(context, null);
    }


    public void bindData(StroreBookcLable item, int position) {
    	// This needs at least two books. A section with zero or one book is skipped, and the view
    	// keeps what it showed before.
    	if (item.list != null && item.list.size() > 1) {
    		if (titleView != null) {
				titleView.setPresenter(presenter);
				titleView.bindData(item);
			}
    		StroreBookcLable.Book book1 = item.list.get(0);
			if (book1 != null) {
				// A themed layout may lack either of these ids, in which case findViewById
				// returned null and that view is skipped.
				if (oneView != null) {
					oneView.setPresenter(presenter);
					oneView.bindData(book1, item);
				}
				if (itemView != null) {
					itemView.setPresenter(presenter);
					// The header book is bound at index 0 of the full list.
					itemView.bindData(book1, 0, item);
				}
			}
			// This sublist is backed by item.list and covers every book after the first. With 5
			// books it holds indexes 1 to 4, so 4 books reach the list.
			List<StroreBookcLable.Book> book = item.list.subList(1, item.list.size());
			if (book != null) {
				if (adapter == null) {
	                adapter = new StoreStyle2Adapter(book, item, presenter);
	                recyclerView.setAdapter(adapter);
	            } else {
	                // The existing adapter is reused and keeps the presenter from when it was
	                // built.
	                adapter.addItem(book, item, true);
	            }
			}
    	}
    }
    
    @Override
	protected void bindViews(View view) {
    	ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) DimensionPixelUtil.dip2px(context, 14);
		setLayoutParams(params);
		titleView = view.findViewById(R.id.titleview);
		oneView = view.findViewById(R.id.oneview);
		recyclerView = view.findViewById(R.id.fragment_store_HorizontalListView);
		LinearLayoutManager manager = new MyContentLinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// Spacing of 10dp, converted to pixels, is added through a horizontal decoration between
		// row items.
		recyclerView.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(context, 10)));
		recyclerView.setLayoutManager(manager);
		// This is looked up after the list is set up, and it is null when the layout has no such
		// view.
		itemView = view.findViewById(R.id.oneitemview);
	}
    
    public StoreStyle3View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle3View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    
    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

	@Override
	protected int getThemedLayoutId(int appTheme) {
		this.appTheme = appTheme;
		// Themes 2 and 3 share one layout, and themes 4 and 5 each have their own. Every other
		// value gets the default layout.
		if (appTheme == 2 || appTheme == 3) {
			return R.layout.view_store_style3_heynovel;
        } else if (appTheme == 4) {
            return R.layout.view_store_style3_readfun;
        } else if (appTheme == 5) {
			return R.layout.view_store_style3_t;
        } else {
			return R.layout.view_store_style3;
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onSingleClick(View v) {
		
	}

	@Override
	protected void initViews() {
		
	}

}
