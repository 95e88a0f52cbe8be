/*
 * Shows subscription plans passed in fragment arguments as "subscriptionBeans" and "isNightMode".
 * initView colours the sheet for night or day. It then makes one SubscribeItemPageView per bean
 * and puts it in a pager, with a radio tab layout titled by each bean's pay title. Picking a plan
 * on a page dismisses the dialog and hands the item, a SubscribeType derived from that bean's
 * pay_id, and the chosen subscribe way to PaymentUtils.jumpToSubscribe.
 */
package com.ixderen.read.noveltells.newreader.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lihang.ShadowLayout;
import com.ixderen.read.noveltells.activity.adapter.MainPageAdapter;
import com.ixderen.read.noveltells.bean.SubscriptionBean;
import com.ixderen.read.noveltells.dialog.BaseDialogFragment;
import com.ixderen.read.noveltells.pay.GooglePaySubscripUtils;
import com.ixderen.read.noveltells.view.SubscribeViewPager;
import com.ixderen.read.noveltells.view.subscrib.SubscribeRadioTabLayout;
import com.dorretra.R;

import java.util.ArrayList;
import java.util.List;

public class SubscribeDialog extends BaseDialogFragment implements View.OnClickListener {

    ArrayList<Fragment> fragments = new ArrayList<>();
    SubscribeViewPager viewPager;
    SubscribeRadioTabLayout tabLayout;
    boolean isNightMode = false;
    List<SubscriptionBean> subscriptionBeans;
    private ImageView imageViewDesc;

    @Override
    protected int getLayoutId() {
        return R.layout.subscribe_dialog;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        try {
            // Arguments are read inside a try block; if reading them throws, dismiss() is
            // requested but the rest of initView still runs.
            subscriptionBeans = getArguments().getParcelableArrayList("subscriptionBeans");
            isNightMode = getArguments().getBoolean("isNightMode");
        } catch (Exception e) {
            dismiss();
        }
        View all = view.findViewById(R.id.subscribe_dialog);
        imageViewDesc = view.findViewById(R.id.imageview_desc);
        ImageView close = view.findViewById(R.id.subscribe_dialog_close);
        TextView tipText = view.findViewById(R.id.subscribe_dialog_tip_text);
        ShadowLayout cardView = view.findViewById(R.id.subscribe_dialog_page_bg);
        LinearLayout page = view.findViewById(R.id.subscribe_dialog_page);
        tabLayout = view.findViewById(R.id.dialog_all_tab);
        viewPager = view.findViewById(R.id.dialog_viewpager);
        close.setOnClickListener(this);
        // Night and day differ in background, close icon, tip colour, card stroke and page colour;
        // the description image only flips its selected state so its drawable can pick a variant.
        if (isNightMode) {
            all.setBackgroundColor(getContext().getResources().getColor(R.color.color_2a2c33));
            close.setImageResource(R.mipmap.subscribe_dialog_close_night);
            tipText.setTextColor(getContext().getResources().getColor(R.color.white));
            cardView.setShadowColor(getContext().getResources().getColor(R.color.color_29b4b4b4));
            cardView.setStrokeColor(getContext().getResources().getColor(R.color.color_21272e));
            page.setBackgroundResource(R.color.color_21272e);
            imageViewDesc.setSelected(true);
        } else {
            all.setBackgroundColor(getContext().getResources().getColor(R.color.color_FAFAFA));
            close.setImageResource(R.mipmap.subscribe_dialog_close);
            tipText.setTextColor(getContext().getResources().getColor(R.color.color_000000));
            cardView.setShadowColor(getContext().getResources().getColor(R.color.color_29b4b4b4));
            cardView.setStrokeColor(getContext().getResources().getColor(R.color.white));
            page.setBackgroundResource(R.color.white);
            imageViewDesc.setSelected(false);
        }
        ArrayList<String> mTitlesArrays = new ArrayList<>();
        for (int i = 0; i < subscriptionBeans.size(); i++) {
            SubscriptionBean subscriptionBean = subscriptionBeans.get(i);
            // The lambda captures this iteration's subscriptionBean, so the SubscribeType always
            // comes from the pay_id of the page the item was chosen on.
            SubscribeItemPageView subscribeItemPageView = SubscribeItemPageView.getiniturl(isNightMode, subscriptionBean, (subscriptionItem, subscribeWay) -> {
                dismiss();
                PaymentUtils.jumpToSubscribe(subscriptionItem, PaymentUtils.SubscribeType.fromId(subscriptionBean.getPay_id()), subscribeWay);
            }, false);
            fragments.add(subscribeItemPageView);
            mTitlesArrays.add(subscriptionBean.getPay_title());
        }
        MainPageAdapter mainPageAdapter = new MainPageAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(mainPageAdapter);
        viewPager.setScanScroll(true);
        // Titles are added in the same loop order as the fragments, so tab i always names page i.
        tabLayout.setViewPager(viewPager, mTitlesArrays);
        tabLayout.setCurrentTab(0);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.subscribe_dialog_close) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Callback shape carrying the dialog, the chosen item, its subscribe type and the subscribe
     * way.
     */
    public interface SubscribeDialogListener {
        void onItemClick(SubscribeDialog subscribeDialog, SubscriptionBean.SubscriptionItem subscriptionItem, PaymentUtils.SubscribeType subscribeType, GooglePaySubscripUtils.SubscribeWay subscribeWay);
    }

}
