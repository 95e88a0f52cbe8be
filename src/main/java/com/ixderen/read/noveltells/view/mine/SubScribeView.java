/*
 * Wraps a vertical RecyclerView created in initViews. bindData installs a new adapter holding the
 * current presenter. setPresenter stores the presenter for later bindData calls and also passes it
 * to the current adapter, so the two calls may come in either order.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;

import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * The list of subscription offers inside the "Mine" subscription panel.
 */
public class SubScribeView extends BaseViewGroup {

    private RecyclerView recyclerView;
    private SubscribePresenter presenter;
    private SubscribAdapter adapter;

    public SubScribeView(@NonNull Context context) {
        this(context, null);
    }

    public SubScribeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubScribeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Built in code.
        return 0;
    }

    @Override
    protected void bindViews(@NonNull View view) {
    }

    @Override
    protected void initViews() {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Height follows the content, so the list grows with its rows inside the panel.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onSingleClick(View v) {
    }

    public void bindData(List<SubscribeInfoBean.SubscribeDetailInfoBean> list) {
        // Every call replaces the previous adapter and all its rows. The adapter copies the list,
        // so later changes to the caller's list do not show until bindData runs again.
        adapter = new SubscribAdapter(list);
        // Null if setPresenter has not run yet; a later setPresenter call supplies it.
        adapter.setPresenter(presenter);
        recyclerView.setAdapter(adapter);
    }

    /** Also reaches the rows already shown. */
    public void setPresenter(SubscribePresenter presenter) {
        this.presenter = presenter;
        // The adapter is null until the first bindData call.
        if (adapter != null) {
            adapter.setPresenter(presenter);
        }
    }
}
