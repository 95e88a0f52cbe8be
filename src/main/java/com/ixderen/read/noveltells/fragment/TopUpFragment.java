/*
 * A page of goods for one pay method. The factory sets payInfo and presenter directly on fields
 * instead of in the arguments. initData builds a two-column grid from the method's items, and a
 * tap sends the method's pay_id and the tapped item to the shared presenter. A fragment rebuilt by
 * the framework has both fields null, so initData returns early and shows nothing.
 */
package com.ixderen.read.noveltells.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.newreader.adapter.RechargeDialogAdapter;
import com.ixderen.read.noveltells.presenter.TopUpPresenter;
import com.dorretra.R;

import java.util.ArrayList;

import ixderen.read.lib_common.activity.BaseFragment;

/**
 * One pay method's page of the top-up screen: its goods in a grid; picking one starts the payment
 * for that method through TopUpPresenter.
 */
public class TopUpFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private PurchaseDialogBean.PayInfo payInfo;
    private TopUpPresenter presenter;

    /**
     * The page shows payInfos.get(index). packBuy is accepted with the rest of the recharge info;
     * nothing on this page depends on it.
     */
    public static TopUpFragment getiniturl(int index, ArrayList<PurchaseDialogBean.PayInfo> payInfos, int packBuy, TopUpPresenter presenter) {
        TopUpFragment fragment = new TopUpFragment();
        // index has to be within payInfos, or get throws IndexOutOfBoundsException.
        fragment.payInfo = payInfos.get(index);
        fragment.presenter = presenter;
        return fragment;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        return R.layout.fragment_topup;
    }

    @Override
    protected void initLoaddingDialog(View view) {
        super.initLoaddingDialog(view);
        recyclerView = view.findViewById(R.id.topup_re);
        // Two items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }

    @Override
    protected void initData() {
        // With no method or no items, no adapter is set and the grid stays empty.
        if (payInfo == null || payInfo.getItems() == null) {
            return;
        }
        RechargeDialogAdapter adapter = new RechargeDialogAdapter(payInfo.getItems(), false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> quickAdapter, @NonNull View view, int position) {
                if (presenter != null) {
                    // getData is the item list given to the adapter, so position picks the
                    // matching entry of payInfo.getItems.
                    presenter.startPay(payInfo.getPay_id(), adapter.getData().get(position));
                }
            }
        });
    }

    @Override
    protected void afterInitData() {
    }

    @Override
    protected void onSingleClick(View v) {
    }
}
