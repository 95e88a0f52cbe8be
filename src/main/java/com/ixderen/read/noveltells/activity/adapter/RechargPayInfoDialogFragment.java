package com.ixderen.read.noveltells.activity.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.newreader.adapter.RechargeDialogAdapter;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;

import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * One page of the pay-method pager in the reader's purchase and recharge dialogs: the packages of
 * one pay method as a horizontal row of price cards. A tap goes to the listener given to
 * getiniturl, which starts the payment.
 */
public class RechargPayInfoDialogFragment extends Fragment {

    private static final String KEY_PAY_INFO = "payInfo";

    private OnItemClickListener itemClickListener;

    public RechargPayInfoDialogFragment() {
    }

    public static RechargPayInfoDialogFragment getiniturl(PurchaseDialogBean.PayInfo payInfo, OnItemClickListener listener) {
        RechargPayInfoDialogFragment fragment = new RechargPayInfoDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PAY_INFO, payInfo);
        fragment.setArguments(bundle);
        fragment.itemClickListener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        int padding = (int) DimensionPixelUtil.dip2px(inflater.getContext(), 10);
        recyclerView.setPadding(padding, padding, padding, padding);
        recyclerView.setClipToPadding(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        PurchaseDialogBean.PayInfo payInfo = getArguments() == null ? null : getArguments().getParcelable(KEY_PAY_INFO);
        if (payInfo != null) {
            // These dialogs only open in the reader, so its night mode applies.
            RechargeDialogAdapter adapter = new RechargeDialogAdapter(payInfo.getItems(), ReadSettingManager.getInstance().isNightMode());
            if (itemClickListener != null) {
                adapter.setOnItemClickListener(itemClickListener);
            }
            recyclerView.setAdapter(adapter);
        }
        return recyclerView;
    }
}
