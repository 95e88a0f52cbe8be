/*
 * Shows a store section as a title row above a vertical list of books. setPresenter stores the
 * presenter. bindData hands it to the title view and, on the first bind, to a new
 * StoreStyle1Adapter; later binds feed the same adapter through addItem. getThemedLayoutId picks
 * the layout from the theme number, and bindViews finds the title and list in that layout and
 * gives the list a vertical layout manager.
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

import com.ixderen.read.noveltells.adapter.StoreStyle1Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * 封面 导航 样式
 * 样式1
 */
public class StoreStyle1View extends BaseViewGroup {
	private RecyclerView recyclerView;
	private StoreItemTitleView titleView;
	private StoreStyle1Adapter adapter;
	private StorePresenter presenter;
	private int appTheme;


    public StoreStyle1View(@NonNull Context context) {
        this(context, null);
    }

    /**
     * setPresenter must be called first, because the presenter is read here. A section whose list
     * is null or empty is skipped, and the view keeps whatever it showed before.
     */
    public void bindData(StroreBookcLable item, int position) {
    	if (item.list != null && item.list.size() > 0) {
    		// This is null when the chosen layout has no view with this id, and the title is then
    		// left out.
    		if (titleView != null) {
				titleView.setPresenter(presenter);
				titleView.bindData(item);
			}
    		// The adapter keeps the presenter it was built with. Later binds pass only the new
    		// books and the section.
    		if (adapter == null) {
                adapter = new StoreStyle1Adapter(item, presenter);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.addItem(item.list, item, true);
            }
    	}
    }
    
    @Override
	protected void bindViews(View view) {
		// The view fills the parent's width, wraps its height and sits 14dp, converted to pixels,
		// below the view above it.
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) DimensionPixelUtil.dip2px(context, 14);
		setLayoutParams(params);
		titleView = view.findViewById(R.id.titleview);
		recyclerView = view.findViewById(R.id.fragment_store_ListView);
		LinearLayoutManager manager = new MyContentLinearLayoutManager(context);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
	}
    
    public StoreStyle1View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle1View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    
    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

	@Override
	protected int getThemedLayoutId(int appTheme) {
		this.appTheme = appTheme;
		// Themes 2 and 3 share one layout, and themes 4 and 5 each have their own. Any other
		// value, such as 0 or 1, gets the default layout.
		if (appTheme == 2 || appTheme == 3) {
			return R.layout.view_store_style1_heynovel;
		} else if (appTheme == 4) {
			return R.layout.view_store_style1_readfun;
		}else if (appTheme == 5) {
			return R.layout.view_store_style1_t;
		} else {
			return R.layout.view_store_style1;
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
