/*
 * Shows one subscription plan as a page with two lists of goods, one-time and auto-renewing, and
 * passes each row tap to a listener along with the matching subscribe way. The static factory
 * stores the settings both in fields and in the arguments. When the page was rebuilt, initData
 * restores them from the arguments, and initViews then picks the tip or pop area, applies night or
 * day colors and binds both lists. Views are looked up in initLoaddingDialog, and initViews relies
 * on those fields already being set. In tip mode, three keywords in a localized string become
 * underlined, colored links that open feedback or a web page.
 */
package com.ixderen.read.noveltells.newreader.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.FeedBackActivity;
import com.ixderen.read.noveltells.activity.WebViewActivity;
import com.ixderen.read.noveltells.bean.SubscriptionBean;
import com.ixderen.read.noveltells.newreader.utils.ImageUtil;
import com.ixderen.read.noveltells.pay.GooglePaySubscripUtils;
import com.ixderen.read.noveltells.utils.LanguageUtil;
import com.ixderen.read.noveltells.view.HorizontalItemDecoration;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseFragment;

/**
 * Page fragment kept in SubscribeDialog's page list, which initData searches for the page of the
 * same plan so it can recover that page's listener.
 */
public class SubscribeItemPageView extends BaseFragment {
    /**
     * Captured in initData and used as the context for strings, layout managers, dp conversion and
     * intents.
     */
    private FragmentActivity activity;
    public LinearLayout nonRenewLayout;
    public LinearLayout renewLayout;
    public TextView norenewTipText;
    public TextView autorenewTipText;
    public RecyclerView onceRecycler;
    public RecyclerView autoRecycler;
    public LinearLayout tipContainer;
    public TextView htmlText;
    public LinearLayout layoutPop;
    /**
     * Forced to false when the tip view is shown, so the tip layout always gets day colors and
     * day-styled adapters.
     */
    private boolean isNightMode;
    private SubscribeItemClickListener listener;
    private SubscriptionBean subscriptionBean;
    private boolean isShowTipView = false;
    public TextView textViewVip1;
    public TextView textViewVip2;
    public TextView textViewVip3;
    public TextView textViewVip4;

    /**
     * Settings go into plain fields and, so that a page the system restores keeps them, into the
     * arguments. A null listener makes item taps do nothing.
     */
    public static SubscribeItemPageView getiniturl(boolean isNightMode, SubscriptionBean subscriptionBean,
            SubscribeItemClickListener listener, boolean isShowTipView) {
        SubscribeItemPageView fragment = new SubscribeItemPageView();
        fragment.isNightMode = isNightMode;
        fragment.subscriptionBean = subscriptionBean;
        fragment.listener = listener;
        fragment.isShowTipView = isShowTipView;
        Bundle arguments = new Bundle();
        arguments.putBoolean("isNightMode", isNightMode);
        arguments.putParcelable("subscriptionBean", subscriptionBean);
        arguments.putBoolean("isShowTipView", isShowTipView);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Each of the three keywords must appear exactly as written in the localized string, otherwise
     * setClickableSpan gets a start of -1.
     */
    private void initTipView() {
        String string = LanguageUtil.getString(activity, R.string.nots);
        SpannableString ss = new SpannableString(string);
        ss = setClickableSpan(ss, "Feedback.", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, FeedBackActivity.class));
            }
        });
        ss = setClickableSpan(ss, "Privacy Policy", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, WebViewActivity.class)
                        .putExtra("result", "https://api.reader-app.example/site/privacy"));
            }
        });
        ss = setClickableSpan(ss, "Terms of Use", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, WebViewActivity.class)
                        .putExtra("result", "https://api.reader-app.example/site/termofuse"));
            }
        });
        htmlText.setText(ss);
        // Without LinkMovementMethod the ClickableSpans are still drawn, but taps on them never
        // reach their onClick.
        htmlText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Marks only the first occurrence of keyword with an underline, a click handler and a color
     * over the same range, and returns the same object it was given. Example: "Terms of Use" found
     * at index 40 gives start 40 and end 40 + 12 = 52. If the keyword is absent, start is -1 and
     * setSpan rejects the range.
     */
    private SpannableString setClickableSpan(SpannableString ss, String keyword,
            final View.OnClickListener onClickListener) {
        final int start = ss.toString().indexOf(keyword);
        final int end = start + keyword.length();
        UnderlineSpan underlineSpan = new UnderlineSpan();
        ss.setSpan(underlineSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onClickListener.onClick(view);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // getResources needs the fragment to be attached, so this only works while the page is
        // added to an activity.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FF36B1)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    protected void initData() {
        activity = getActivity();
        // A page built by getiniturl with a non-null bean skips this block and keeps the fields
        // set directly.
        if (subscriptionBean == null && getArguments() != null) {
            // Restored by the system through the no-argument constructor: the settings come back
            // from the arguments, and the listener from the page its dialog built again for the plan.
            isNightMode = getArguments().getBoolean("isNightMode");
            subscriptionBean = getArguments().getParcelable("subscriptionBean");
            isShowTipView = getArguments().getBoolean("isShowTipView");
            if (getParentFragment() instanceof SubscribeDialog) {
                for (Fragment page : ((SubscribeDialog) getParentFragment()).fragments) {
                    // Pages are matched by pay_id. If several pages match, the last match's
                    // listener wins. If none match, the listener stays null and row taps do
                    // nothing.
                    if (((SubscribeItemPageView) page).subscriptionBean.getPay_id() == subscriptionBean.getPay_id()) {
                        listener = ((SubscribeItemPageView) page).listener;
                    }
                }
            }
        }
        initViews();
    }

    public void initViews() {
        // The tip area and the pop area exclude each other: one is shown and the other hidden.
        if (isShowTipView) {
            isNightMode = false;
            layoutPop.setVisibility(View.GONE);
            tipContainer.setVisibility(View.VISIBLE);
            initTipView();
        } else {
            tipContainer.setVisibility(View.GONE);
            layoutPop.setVisibility(View.VISIBLE);
        }
        // Night and day modes set the same six text views, with textViewVip2 to textViewVip4
        // always sharing one color.
        if (isNightMode) {
            textViewVip1.setTextColor(getResources().getColor(R.color.color_ffffff));
            textViewVip2.setTextColor(getResources().getColor(R.color.color_b9b9b9));
            textViewVip3.setTextColor(getResources().getColor(R.color.color_b9b9b9));
            textViewVip4.setTextColor(getResources().getColor(R.color.color_b9b9b9));
            norenewTipText.setTextColor(getResources().getColor(R.color.color_ffffff));
            autorenewTipText.setTextColor(getResources().getColor(R.color.color_ffffff));

        } else {
            textViewVip1.setTextColor(getResources().getColor(R.color.color_000000));
            textViewVip2.setTextColor(getResources().getColor(R.color.color_7b7c80));
            textViewVip3.setTextColor(getResources().getColor(R.color.color_7b7c80));
            textViewVip4.setTextColor(getResources().getColor(R.color.color_7b7c80));
            norenewTipText.setTextColor(getResources().getColor(R.color.black));
            autorenewTipText.setTextColor(getResources().getColor(R.color.black));
        }

        // The one-time section is hidden when its list is null or empty. The auto-renew list below
        // is bound without any such check.
        if (subscriptionBean.getOnce_goods() != null && subscriptionBean.getOnce_goods().size() > 0) {
            nonRenewLayout.setVisibility(View.VISIBLE);

            // Taps on this list are reported as NONAUTORENEW, and a null listener drops them.
            SubscribeItemAdapter nonRechargeAdpater = new SubscribeItemAdapter(false, isNightMode,
                    subscriptionBean.getOnce_goods(),
                    new SubscribeItemAdapter.OnClickListener() {
                        @Override
                        public void onClick(SubscriptionBean.SubscriptionItem item) {
                            if (listener != null) {
                                listener.itemClick(
                                        item,
                                        GooglePaySubscripUtils.SubscribeWay.NONAUTORENEW);
                            }
                        }
                    });
            LinearLayoutManager linearLayoutManager3 = new MyContentLinearLayoutManager(activity);
            linearLayoutManager3.setOrientation(RecyclerView.VERTICAL);
            onceRecycler.setLayoutManager(linearLayoutManager3);
            // Rows in the one-time list are spaced 12 dp apart, and rows in the auto-renew list 15
            // dp apart.
            onceRecycler.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(activity, 12)));
            onceRecycler.setAdapter(nonRechargeAdpater);

        } else {
            nonRenewLayout.setVisibility(View.GONE);
        }

        // Taps on the auto-renew list are reported as AUTORENEW, and a null listener drops them.
        SubscribeItemAdapter rechargeAdapter = new SubscribeItemAdapter(false, isNightMode,
                subscriptionBean.getAuto_renew_goods(), new SubscribeItemAdapter.OnClickListener() {
            @Override
            public void onClick(SubscriptionBean.SubscriptionItem item) {
                if (listener != null) {
                    listener.itemClick(item, GooglePaySubscripUtils.SubscribeWay.AUTORENEW);
                }
            }
        });
        LinearLayoutManager linearLayoutManager3 = new MyContentLinearLayoutManager(activity);
        linearLayoutManager3.setOrientation(RecyclerView.VERTICAL);
        autoRecycler.setLayoutManager(linearLayoutManager3);
        autoRecycler.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(activity, 15)));
        autoRecycler.setAdapter(rechargeAdapter);
    }

    @Override
    protected void initLoaddingDialog(View view) {
        super.initLoaddingDialog(view);
        // Binds every view field that initViews uses. Nothing else in this class assigns them.
        nonRenewLayout = view.findViewById(R.id.norenew_layout);
        norenewTipText = view.findViewById(R.id.norenew_tip);
        onceRecycler = view.findViewById(R.id.once_vip_recycler);

        autorenewTipText = view.findViewById(R.id.autorenew_tip);
        renewLayout = view.findViewById(R.id.renew_layout);
        autoRecycler = view.findViewById(R.id.auto_subscribe_recycler);

        tipContainer = view.findViewById(R.id.text_tip_container);
        htmlText = view.findViewById(com.lihang.R.id.text);
        layoutPop = view.findViewById(R.id.tip_pop_sub);

        textViewVip1 = view.findViewById(R.id.textview_vip1);
        textViewVip2 = view.findViewById(R.id.textview_vip2);
        textViewVip3 = view.findViewById(R.id.textview_vip3);
        textViewVip4 = view.findViewById(R.id.textview_vip4);
    }

    /**
     * Nothing runs after initData here, and row taps go through the adapters rather than
     * onSingleClick.
     */
    @Override
    protected void afterInitData() {

    }

    @Override
    protected void onSingleClick(View v) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getThemedLayoutId(int theme) {
        // The theme argument is ignored, so every theme gets the same layout.
        return R.layout.subscribe_recharge_item_page;
    }

    /**
     * Callback for a tapped goods row, told whether that row came from the one-time list or the
     * auto-renew list.
     */
    public interface SubscribeItemClickListener {
        void itemClick(SubscriptionBean.SubscriptionItem item, GooglePaySubscripUtils.SubscribeWay way);
    }

}
