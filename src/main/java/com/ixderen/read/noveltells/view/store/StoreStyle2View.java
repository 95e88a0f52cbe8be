/*
 * Shows a store section as a title row above a horizontally scrolling list of books. setPresenter
 * stores the presenter. bindData passes it to the title view and to a StoreStyle2Adapter made on
 * the first bind, and later binds reuse that adapter through addItem. getThemedLayoutId picks the
 * layout by theme number, and bindViews sets up the horizontal list with spacing between items.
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

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * 封面 导航 样式
 * 样式2
 */
public class StoreStyle2View extends BaseViewGroup {
	private RecyclerView recyclerView;
	private StoreItemTitleView titleView;
	private StoreStyle2Adapter adapter;
	private StorePresenter presenter;
	private int appTheme;



    public StoreStyle2View(@NonNull Context context) {
        this(context, null);
    }


    /**
     * setPresenter must come first, because the presenter is read here. A null or empty book list
     * leaves the view unchanged.
     */
    public void bindData(StroreBookcLable item, int position) {
    	if (item.list != null && item.list.size() > 0) {
    		// This is null when the themed layout has no title view, and the title step is then
    		// skipped.
    		if (titleView != null) {
				titleView.setPresenter(presenter);
				titleView.bindData(item);
			}
			// The presenter reaches the adapter only when the adapter is built. addItem passes
			// just the new books and the section.
			if (adapter == null) {
                adapter = new StoreStyle2Adapter(item, presenter);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.addItem(item.list, item, true);
            }
    	}
    }
    
    @Override
	protected void bindViews(View view) {
    	// The view takes the full width, wraps its height and leaves a 14dp gap above it.
    	ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) DimensionPixelUtil.dip2px(context, 14);
		setLayoutParams(params);
		titleView = view.findViewById(R.id.titleview);
		recyclerView = view.findViewById(R.id.fragment_store_HorizontalListView);
		LinearLayoutManager manager = new MyContentLinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// Adds a horizontal decoration built from 10dp converted to pixels, applied between the
		// row's items.
		recyclerView.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(context, 10)));
		recyclerView.setLayoutManager(manager);
	}

    public StoreStyle2View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle2View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    
    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }
	
	@Override
	protected int getThemedLayoutId(int appTheme) {
		this.appTheme = appTheme;
		// Themes 2 and 3 share one layout, and themes 4 and 5 each have their own. Any other value
		// falls back to the default layout.
		if (appTheme == 2 || appTheme == 3) {
			return R.layout.view_store_style2_heynovel;
        } else if (appTheme == 4) {
            return R.layout.view_store_style2_readfun;
        } else if (appTheme == 5) {
            return R.layout.view_store_style2_t;
		} else {
			return R.layout.view_store_style2;
		}
	}
	
	@Override
	protected void initData() {
		
	}
	
	@Override
	protected void initViews() {
		
	}
	
	@Override
	protected void onSingleClick(View v) {
		
	}

}
